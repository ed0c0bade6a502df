// Plain stand-in for ExoPlayer 2.4's DefaultHttpDataSourceFactory: HTTP data sources with a user agent.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        // The listener is ignored here.
        this.userAgent = userAgent;
    }
}
