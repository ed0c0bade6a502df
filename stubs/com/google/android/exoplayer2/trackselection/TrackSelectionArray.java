// Plain stand-in for ExoPlayer 2.4's TrackSelectionArray: the chosen tracks.
package com.google.android.exoplayer2.trackselection;

/**
 * Holds no selections; ExoPlayer's has length and get.
 */
public final class TrackSelectionArray {
}
