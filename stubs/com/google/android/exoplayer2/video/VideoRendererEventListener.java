// Plain stand-in for ExoPlayer 2.4's VideoRendererEventListener: video renderer events; none occur here.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
