/*
 * Each callback writes one line under the tag EventLogger, mostly with the elapsed session time so
 * lines can be compared with each other. Debug lines use Log.d, and the player error uses Log.e
 * with its stack trace. The clock is SystemClock.elapsedRealtime, which keeps counting through
 * deep sleep and ignores changes to the wall clock, so the times only ever grow.
 */
package com.cs090.android.activity.live.player;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Logs what the live player does, each line with the seconds since the logger was made: the
 * player's events, and it is also the debug listener of the renderers and the media sources.
 */
public class EventLogger implements ExoPlayer.EventListener, AudioRendererEventListener,
		VideoRendererEventListener, MetadataRenderer.Output, AdaptiveMediaSourceEventListener,
		ExtractorMediaSource.EventListener {
	private static final String TAG = "EventLogger";

	private final DefaultTrackSelector trackSelector;
	/**
	 * The start of the session, set once in the constructor. All logged times are relative to it.
	 */
	private final long startTimeMs;

	public EventLogger(DefaultTrackSelector trackSelector) {
		this.trackSelector = trackSelector;
		startTimeMs = SystemClock.elapsedRealtime();
	}

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest) {
		Log.d(TAG, "timelineChanged [" + getSessionTimeString() + "]");
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		Log.d(TAG, "tracksChanged [" + getSessionTimeString() + "]");
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		// This line carries the loading flag but no session time.
		Log.d(TAG, "loading [" + isLoading + "]");
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// Example line: "state [12.34, true, R]" for a player that is ready and set to play 12.34
		// s after the logger was made.
		Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", "
				+ getStateString(playbackState) + "]");
	}

	@Override
	public void onPlayerError(ExoPlaybackException e) {
		Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
	}

	@Override
	public void onPositionDiscontinuity() {
		Log.d(TAG, "positionDiscontinuity [" + getSessionTimeString() + "]");
	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		Log.d(TAG, "playbackParameters [" + getSessionTimeString() + "]");
	}

	private String getSessionTimeString() {
		// Converts milliseconds to seconds with two decimals, e.g. 1534 ms gives "1.53". Locale.US
		// keeps the decimal point a dot whatever the device language.
		return String.format(java.util.Locale.US, "%.2f", (SystemClock.elapsedRealtime() - startTimeMs) / 1000f);
	}

	private static String getStateString(int state) {
		switch (state) {
			case ExoPlayer.STATE_BUFFERING:
				return "B";
			case ExoPlayer.STATE_ENDED:
				return "E";
			case ExoPlayer.STATE_IDLE:
				return "I";
			case ExoPlayer.STATE_READY:
				return "R";
			default:
				// Any state other than the four above gives "?".
				return "?";
		}
	}
}
