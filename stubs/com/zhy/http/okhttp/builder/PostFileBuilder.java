// Stand-in for okhttputils' PostFileBuilder: a working replacement that posts a file as the body over OkHttp 3.
package com.zhy.http.okhttp.builder;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    protected RequestBody body() {
        return RequestBody.create(MediaType.parse("application/octet-stream"), file);
    }
}
