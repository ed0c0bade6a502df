// Plain stand-in for ExoPlayer 2.4's TrackSelection: a choice among the tracks of a stream.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
