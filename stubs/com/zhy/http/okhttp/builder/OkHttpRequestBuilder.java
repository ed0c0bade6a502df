// Stand-in for okhttputils' common request builder (com.zhy.http.okhttp.builder): a working replacement.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Map<String, String> headers;
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    protected abstract RequestBody body();

    public RequestCall build() {
        Headers.Builder h = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Entries with a null name or value are dropped here; okhttputils hands every
                // entry to Headers.Builder, which throws on null.
                if (e.getKey() != null && e.getValue() != null) {
                    h.add(e.getKey(), e.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(url).headers(h.build()).post(body()).build();
        return new RequestCall(request, id);
    }
}
