// Plain stand-in for ExoPlayer 2.4's DrmSessionManager: protected content; none is played here.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
