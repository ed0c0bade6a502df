// Plain stand-in for ExoPlayer 2.4's DefaultExtractorsFactory: the container parsers; nothing is parsed here.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
