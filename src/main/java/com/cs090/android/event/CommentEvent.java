/*
 * Carries a Commentary together with an index and a reward flag, in public mutable fields that the
 * constructor fills.
 */
package com.cs090.android.event;

import com.cs090.android.entity.Commentary;

public class CommentEvent {
	public Commentary commentary;
	public int index;
    public boolean isReward;
    public CommentEvent(Commentary commentary, int index, boolean isReward) {
        this.commentary = commentary;
        this.index = index;
        this.isReward = isReward;
    }
}
