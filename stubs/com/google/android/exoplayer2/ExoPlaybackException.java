// Plain stand-in for ExoPlayer 2.4's ExoPlaybackException: a playback failure, from the source or a renderer.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

    public final int type;

    ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * Unchecked here; ExoPlayer's throws IllegalStateException unless TYPE_RENDERER.
     */
    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
