/*
 * A Runnable that downloads an image through Glide on whatever thread runs it, then reports the
 * resulting File or a failure to the callback. Because get() blocks until the download ends, run
 * belongs on a background thread.
 */
package com.cs090.android.netcore;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.cs090.android.listenner.ImageDownLoadCallBack;
import com.cs090.android.util.LogUtil;

import java.io.File;

public class DownLoadImageService implements Runnable {

    private String url;
    private Context context;
    private ImageDownLoadCallBack callBack;
    private int width;
    private int height;

    public DownLoadImageService(Context context, String url, ImageDownLoadCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
        this.context = context;
        // Integer.MIN_VALUE for both sizes asks Glide for the image at its original size.
        width = Integer.MIN_VALUE;
        height = Integer.MIN_VALUE;
    }

    public DownLoadImageService(
            Context context,
            String url,
            ImageDownLoadCallBack callBack,
            int width,
            int height) {
        this.url = url;
        this.context = context;
        this.callBack = callBack;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        File file = null;
        try {
            file =
                    Glide.with(context)
                            .load(url)
                            .downloadOnly(width, height)
                            .get();
            LogUtil.d("DownLoadImageService", "file.name" + file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block ends each run in one callback; an exception before file is set
            // leaves it null and reports failure.
            if (file != null) {
                callBack.onDownLoadSuccess(file);
            } else {
                callBack.onDownLoadFailed();
            }
        }


    }
}
