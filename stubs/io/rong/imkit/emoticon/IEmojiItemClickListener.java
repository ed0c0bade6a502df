// Plain stand-in for RongCloud IMKit's IEmojiItemClickListener: a tap on an emoji or on delete.
package io.rong.imkit.emoticon;

public interface IEmojiItemClickListener {
    void onEmojiClick(String emoji);

    void onDeleteClick();
}
