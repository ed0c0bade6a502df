/*
 * Callback that receives a URL string once a video upload finishes.
 */
package com.cs090.android.activity.local_new.EatTuan.listener;

public interface IOnUploadVideoBack {
    void onUploadVideoFinish(String url);
}
