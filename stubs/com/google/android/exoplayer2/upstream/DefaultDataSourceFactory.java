// Plain stand-in for ExoPlayer 2.4's DefaultDataSourceFactory: data sources for files, assets and HTTP.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * Ignores all three arguments here.
     */
    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
    }
}
