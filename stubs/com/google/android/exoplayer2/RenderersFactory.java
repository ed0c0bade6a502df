// Plain stand-in for ExoPlayer 2.4's RenderersFactory: makes the renderers of a player; none render here.
package com.google.android.exoplayer2;

/**
 * Empty here; ExoPlayer's declares createRenderers.
 */
public interface RenderersFactory {
}
