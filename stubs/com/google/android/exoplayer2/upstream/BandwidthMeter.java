// Plain stand-in for ExoPlayer 2.4's BandwidthMeter: estimates the bandwidth.
package com.google.android.exoplayer2.upstream;

/**
 * Empty here; ExoPlayer's declares getBitrateEstimate.
 */
public interface BandwidthMeter {
}
