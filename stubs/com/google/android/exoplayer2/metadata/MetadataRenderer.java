// Plain stand-in for ExoPlayer 2.4's MetadataRenderer: its output of stream metadata; none is read here.
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {
    public interface Output {
    }
}
