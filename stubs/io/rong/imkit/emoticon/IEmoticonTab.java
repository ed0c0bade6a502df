// Plain stand-in for RongCloud IMKit's IEmoticonTab: a page of emoticons shown under the chat input.
package io.rong.imkit.emoticon;

import android.content.Context;
import android.view.View;

public interface IEmoticonTab {
    View obtainTabPager(Context context);
}
