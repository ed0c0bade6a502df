/*
 * A local path wins when both extras are given, and playback starts straight from onCreate with a
 * MediaController for seeking and pausing. onPause pauses a running video and onDestroy stops the
 * player. A player error shows a message and closes the screen.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;

/**
 * Plays a tasting-event video full screen: a just-recorded local file ("videopath", from the
 * comment form) or a published video's address ("videourl", from a comment's picture grid).
 * With neither, or when playback fails, it says so and closes.
 */
public class VideoViewActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat_video_view);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView = (VideoView) findViewById(R.id.eat_video_view);
        String path = getIntent().getStringExtra("videopath");
        String url = getIntent().getStringExtra("videourl");
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoPath(path);
        } else if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
        } else {
            Toast.makeText(this, "没有可播放的视频", Toast.LENGTH_SHORT).show();
            finish();
            // Returns before the controller and error listener are set; videoView is already
            // assigned, so onPause and onDestroy still find it non-null.
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoViewActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own and no completion callback follows.
                return true;
            }
        });
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No code resumes playback on return; the user restarts it from the controller.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Stops playback before super.onDestroy, while the view still exists.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
