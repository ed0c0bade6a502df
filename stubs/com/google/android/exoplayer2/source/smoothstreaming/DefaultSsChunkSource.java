// Plain stand-in for ExoPlayer 2.4's DefaultSsChunkSource: loads SmoothStreaming chunks; nothing is loaded here.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {
    public static final class Factory {
        /**
         * Ignores its factory here.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
