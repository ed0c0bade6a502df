// Plain stand-in for RongCloud IMKit's AndroidEmoji: emoji are left as the text's own characters, no emoji images are drawn.
package io.rong.imkit.emoticon;

public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input;
    }
}
