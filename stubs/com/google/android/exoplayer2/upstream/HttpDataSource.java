// Plain stand-in for ExoPlayer 2.4's HttpDataSource: reads media data over HTTP; nothing is read here.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
