// Plain stand-in for ExoPlayer 2.4's AudioRendererEventListener: audio renderer events; none occur here.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
