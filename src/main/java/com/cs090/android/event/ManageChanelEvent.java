/*
 * Event carrying a changed flag plus lists of focused forums and channels. The deprecated
 * constructor fills only the flag and channels, leaving myfocusForums null.
 */
package com.cs090.android.event;

import com.cs090.android.data.ChannelItem;
import com.cs090.android.entity.Forums;

import java.util.List;

public class ManageChanelEvent {
    public boolean hasChanaged;

    public List<Forums> myfocusForums;

    public List<ChannelItem> myChannels;

    @Deprecated
    public ManageChanelEvent(boolean hasChanaged,
                             List<ChannelItem> myChannels) {
        this.hasChanaged = hasChanaged;
        this.myChannels = myChannels;
    }

    public ManageChanelEvent() {}
}
