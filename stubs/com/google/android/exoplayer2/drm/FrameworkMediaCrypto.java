// Plain stand-in for ExoPlayer 2.4's FrameworkMediaCrypto: the platform media crypto type.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
