// Plain stand-in for ExoPlayer 2.4's MediaSource: media to play.
package com.google.android.exoplayer2.source;

/**
 * Empty here; ExoPlayer's declares prepareSource and createPeriod.
 */
public interface MediaSource {
}
