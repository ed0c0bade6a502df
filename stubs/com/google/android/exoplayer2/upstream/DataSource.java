// Plain stand-in for ExoPlayer 2.4's DataSource: reads media data; nothing is read here.
package com.google.android.exoplayer2.upstream;

/**
 * Empty here; ExoPlayer's declares open, read and close.
 */
public interface DataSource {
    interface Factory {
    }
}
