// Plain stand-in for ExoPlayer 2.4's AdaptiveTrackSelection: a choice that follows the bandwidth.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
        /**
         * Ignores the bandwidth meter here.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
