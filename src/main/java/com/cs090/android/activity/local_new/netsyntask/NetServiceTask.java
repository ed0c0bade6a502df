/*
 * Downloads an image on a background thread and hands the decoded bitmap to a callback on the UI
 * thread. run() starts the task with the address given to the constructor, so the task can be
 * posted as a Runnable. doInBackground fetches a stream through NetService and decodes it, and
 * onPostExecute passes the result on.
 */
package com.cs090.android.activity.local_new.netsyntask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class NetServiceTask extends AsyncTask<String, Void, Bitmap> implements Runnable {

    private String address;
    private URLPostHandler urlPostHandler = null;

    public NetServiceTask(String address, URLPostHandler urlPostHandler) {
        this.address = address;
        this.urlPostHandler = urlPostHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        // params[0] is the address that run() passed to execute.
        InputStream openStream = NetService.getInputStreamByUrl(params[0]);
        if (openStream != null) {
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(openStream));
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // A failed fetch or an undecodable stream gives null, and then the handler is not called
        // at all.
        if (this.urlPostHandler != null && result != null)
            this.urlPostHandler.PostHandler(result);
    }

    @Override
    public void run() {
        // AsyncTask allows execute only once per instance, so a second run() on the same task
        // throws IllegalStateException.
        this.execute(address);
    }

    public interface URLPostHandler {
        public void PostHandler(Bitmap result);
    }

}
