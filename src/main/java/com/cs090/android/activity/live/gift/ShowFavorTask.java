/*
 * A TimerTask that, each time its timer fires, posts to the activity's UI thread to add one favor
 * to a TCHeartLayout and then calls onFinished on its listener.
 */
package com.cs090.android.activity.live.gift;

import android.app.Activity;

import com.cs090.android.view.TCHeartLayout;

import java.util.TimerTask;

public class ShowFavorTask extends TimerTask {

    private Activity activity;
    private int count;
    private TCHeartLayout mTcHeartLayout;
    private IShowFavorListenner iShowFavorListenner;

    public ShowFavorTask(TCHeartLayout tcHeartLayout, Activity activity,
                         IShowFavorListenner showFavorListenner) {
        this.mTcHeartLayout = tcHeartLayout;
        this.activity = activity;
        this.iShowFavorListenner = showFavorListenner;
    }

    @Override
    public void run() {

        // Timer tasks run on the timer's own thread, so the heart view is touched only from the UI
        // thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mTcHeartLayout.addFavor();

                if (iShowFavorListenner != null) {
                    iShowFavorListenner.onFinished();
                }
            }
        });
    }

    @Override
    public boolean cancel() {
        // The posted runnable reads the listener when it executes, so clearing it first means a
        // run already queued still adds a heart but skips onFinished.
        this.iShowFavorListenner = null;
        return super.cancel();
    }

    public interface IShowFavorListenner {

        void onFinished();
    }
}
