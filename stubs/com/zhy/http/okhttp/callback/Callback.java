// Stand-in for okhttputils' Callback<T> (com.zhy.http.okhttp.callback): a working replacement.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    /** On the main thread, before the request goes out. */
    public void onBefore(Request request, int id) {
    }

    /** On the main thread, after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** On the main thread while the body is sent: fraction done and total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** On the worker thread; a response it refuses goes to onError. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /** On the worker thread: turns the response into the value given to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
