// Stand-in for okhttputils' RequestCall: a working replacement that runs the request on OkHttp 3 and
// calls the callback back on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    /**
     * A null callback throws here at its first use, unlike okhttputils, which swaps in its default
     * callback that does nothing.
     */
    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.runOnMain(new Runnable() {
            public void run() {
                callback.onBefore(request, id);
            }
        });
        Request sent = request.newBuilder()
                .method(request.method(), new ProgressBody(request.body(), callback, utils)).build();
        utils.getOkHttpClient().newCall(sent).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(utils, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        fail(utils, callback, call, new IOException("Canceled"));
                    } else if (!callback.validateReponse(response, id)) {
                        fail(utils, callback, call, new IOException("HTTP " + response.code()));
                    } else {
                        final T result = callback.parseNetworkResponse(response, id);
                        utils.runOnMain(new Runnable() {
                            public void run() {
                                callback.onResponse(result, id);
                                callback.onAfter(id);
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(utils, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(OkHttpUtils utils, final Callback<?> callback, final Call call, final Exception e) {
        utils.runOnMain(new Runnable() {
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    /** Counts the bytes written and reports them through inProgress on the main thread. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final Callback<?> callback;
        private final OkHttpUtils utils;

        ProgressBody(RequestBody body, Callback<?> callback, OkHttpUtils utils) {
            this.body = body;
            this.callback = callback;
            this.utils = utils;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = total > 0 ? written * 1.0f / total : 1f;
                    utils.runOnMain(new Runnable() {
                        public void run() {
                            callback.inProgress(progress, total, id);
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
