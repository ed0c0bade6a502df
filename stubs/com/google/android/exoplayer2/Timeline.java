// Plain stand-in for ExoPlayer 2.4's Timeline: the media being played; nothing about it is known here.
package com.google.android.exoplayer2;

/**
 * Concrete and empty here; ExoPlayer's Timeline is abstract.
 */
public class Timeline {
}
