// Plain stand-in for ExoPlayer 2.4's DefaultBandwidthMeter: the default bandwidth estimate; nothing is measured here.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
