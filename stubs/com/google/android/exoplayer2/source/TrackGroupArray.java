// Plain stand-in for ExoPlayer 2.4's TrackGroupArray: the tracks of the media.
package com.google.android.exoplayer2.source;

/**
 * Holds no groups; ExoPlayer's has length and get.
 */
public final class TrackGroupArray {
}
