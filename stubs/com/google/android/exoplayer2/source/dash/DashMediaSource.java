// Plain stand-in for ExoPlayer 2.4's DashMediaSource: a DASH stream.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource implements MediaSource {
    public final Uri uri;

    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        // Only the manifest uri is kept; ExoPlayer's loads through these factories.
        this.uri = manifestUri;
    }
}
