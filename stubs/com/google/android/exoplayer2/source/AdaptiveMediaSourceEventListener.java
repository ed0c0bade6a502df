// Plain stand-in for ExoPlayer 2.4's AdaptiveMediaSourceEventListener: loading events of adaptive streams; none occur here.
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {
}
