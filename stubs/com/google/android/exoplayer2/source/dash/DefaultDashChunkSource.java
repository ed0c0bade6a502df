// Plain stand-in for ExoPlayer 2.4's DefaultDashChunkSource: loads DASH chunks; nothing is loaded here.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    public static final class Factory {
        /**
         * Ignores its factory here.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
