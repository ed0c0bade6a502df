// Plain stand-in for ExoPlayer 2.4's ExoPlayerFactory: makes the player that renders nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        // Ignores both factories, unlike ExoPlayer's.
        return new SimpleExoPlayer();
    }
}
