// Plain stand-in for ExoPlayer 2.4's TrackSelector: chooses the tracks to play.
package com.google.android.exoplayer2.trackselection;

/**
 * Empty here; ExoPlayer's declares abstract selectTracks.
 */
public abstract class TrackSelector {
}
