/*
 * Keeps link navigation inside the same WebView and intercepts image requests based on the file
 * name. Matching jpg, gif and bmp images are fetched through Glide and handed back to the WebView
 * as a response. The String form of shouldInterceptRequest does the work. It takes the last path
 * segment of the URL, matches it against reg, and calls downLoadWebImg. Whenever that yields null,
 * the default WebViewClient handling is used. The Application passed to the constructor is the
 * Glide context for every download, and the other callbacks only log or defer to WebViewClient.
 */
package com.cs090.android.activity.commom;

import android.annotation.TargetApi;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * 资源相关
 */
public class MyWebViewClient extends WebViewClient {

    private static final String METHODTYPE = "GET";

    /**
     * 匹配网页中的图片url的正则表达式
     */
    private static final String regImg = "\\w+\\\\.(jpg|gif|bmp|png)";
    /**
     * 匹配需要拦截的图片文件名的正则表达式
     */
    String reg = "(?i).+?\\.(jpg|gif|bmp)";
    /**
     * 匹配网页中的JS url的正则表达式
     */
    private static final String regJs = "(?i).+?\\\\.(js)";

    /**
     * Context given to Glide.with for every image download.
     */
    private Application app;

    public MyWebViewClient(Application app) {
        this.app = app;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Converts the request to its URL string so that both callback forms share one handling
        // path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the target into this same WebView and returns true, so the link is handled here
        // instead of by the default loading.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only logs the method, URL and last path segment, then returns the default response; this
        // overload does no interception itself.
        Log.i("MyWebViewClient", "=========start===========");
        Log.i("MyWebViewClient", "WebResourceResponse:TargetApi");
        Log.d("MyWebViewClient", "WebResourceResponse:methdod" + request.getMethod());
        Log.d("MyWebViewClient", "WebResourceResponse:uri" + request.getUrl());
        Log.d("MyWebViewClient", "WebResourceResponse:LastPathSegment" + request.getUrl().getLastPathSegment());
        Log.e("MyWebViewClient", "=========end===========");
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * 拦截图片请求，由Glide下载后返回
     *
     * @param view
     * @param url
     * @return
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.i("MyWebViewClient", "WebResourceResponse:deprecated");

        Uri requesUri = Uri.parse(url);
        WebResourceResponse webResourceResponse = null;
        if (requesUri != null) {
            webResourceResponse = null;
            String blockName = requesUri.getLastPathSegment();

            String requestUrl = requesUri.toString();
            if (TextUtils.isEmpty(blockName)) {
                webResourceResponse = super.shouldInterceptRequest(view, url);
                return webResourceResponse;
            } else if (blockName.matches(reg)) {
                // The mime subtype is everything after the last dot, kept in its original case.
                String mimeType = blockName.substring(blockName.lastIndexOf(".") + 1, blockName.length());
                webResourceResponse = downLoadWebImg(requestUrl, mimeType);
            } else if (blockName.matches(regJs)) {
            }
            // A null result from a non-matching name, a js name or a failed download falls through
            // to the default handling below.
            if (webResourceResponse != null) {
                return webResourceResponse;
            }

        }
        webResourceResponse = super.shouldInterceptRequest(view, url);
        return webResourceResponse;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse webResourceResponse = null;
        String blockName = request.getUrl().getLastPathSegment();
        String requestUrl = request.getUrl().toString();
        if (TextUtils.isEmpty(blockName)) {
            webResourceResponse = null;
        } else {
            Log.i("TAG", "blockName: " + blockName);
            if (blockName.matches(reg)) {
                String mimeType = blockName.substring(blockName.lastIndexOf(".") + 1, blockName.length());
                webResourceResponse = downLoadWebImg(requestUrl, mimeType);
            } else if (blockName.matches(regJs)) {
            }
        }


        return webResourceResponse;
    }

    /**
     * 获取网站的图片资源
     *
     * @param url
     * @param mimeType
     * @return
     */
    private WebResourceResponse downLoadWebImg(String url, String mimeType) {

        Log.i("TAG", "=====img====");
        Log.i("TAG", "url: " + url);
        Log.i("TAG", "mimeType: " + mimeType);
        Log.i("TAG", "=====img====");
        WebResourceResponse wrp = null;
        // TextUtils.equals is case-sensitive, so only a lowercase "gif" takes the raw-file branch;
        // "GIF", "jpg" or "BMP" are decoded to a bitmap instead.
        if (TextUtils.equals(mimeType, "gif")) {

            File file = null;
            try {
                long startTime = new Date().getTime();
                // get() blocks the calling thread until Glide finishes, so each intercepted image
                // is fetched synchronously inside the callback.
                file = Glide.with(app).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                long endTimeIn = new Date().getTime();
                Log.i("TAG", "TimeLine------------------end" + (endTimeIn - startTime));
                if (file == null) return null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } finally {
                // The response is built in the finally block; after a caught exception file is
                // still null, so the method returns null and the caller falls back to default
                // loading.
                if (file == null) {
                    return null;
                }
                if (!file.exists()) {
                    return null;
                }
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                // The open file stream is handed to the response and is not closed here; the
                // WebView reads from it.
                wrp = new WebResourceResponse("image/" + mimeType, "UTF-8", fis);
            }
        } else {
            Bitmap imageBitmap = null;
            try {
                long startTime = new Date().getTime();
                // Non-gif images are decoded to a Bitmap and then re-encoded below rather than
                // passed through as raw bytes.
                imageBitmap = Glide.with(app).load(url).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                long endTime = new Date().getTime();
                Log.d("TAG", "TimeLine------------------end" + (endTime - startTime));
                if (imageBitmap == null) {
                    return null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } finally {
                if (imageBitmap == null) {
                    return null;
                }
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                //将其压缩为PNG格式的图片 ，100表示质量为100，（PNG为无损压缩，所以100代表无压缩）
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
                //生成输入流
                InputStream isBm = new ByteArrayInputStream(bs.toByteArray());
                // toByteArray copied the PNG bytes into isBm, so closing bs does not affect what
                // the WebView reads.
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                wrp = new WebResourceResponse("image/" + mimeType, "UTF-8", isBm);
            }
        }
        return wrp;
    }

    private WebResourceResponse downLoadJsResource(String requestUrl) {
        return null;
    }
}
