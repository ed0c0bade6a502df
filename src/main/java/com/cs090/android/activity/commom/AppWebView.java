package com.cs090.android.activity.commom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.activity.IntentParseActivity;
import com.cs090.android.entity.User;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The in-app browser every URL jump opens. Extras: "url", optional "title", and "isFromQR"
 * when the text comes from a scanned code (that text is shown as it is when it is no web
 * address, and gets no login token). A module jump ("jump_wap") passes url and title in its
 * params. Like WapAdActivity, pages get "fromapp=2", and the app's own pages the user's token for login.
 */
public class AppWebView extends WapCommonActivity {

    private String url;
    private boolean isFromQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        shareTitle = intent.getStringExtra("title");
        isFromQR = intent.getBooleanExtra("isFromQR", false);
        if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
            Map<String, String> map = Utils.transStringToMap(intent.getStringExtra(MoudleHelper.REQUESTPARAMS));
            if (map.containsKey("url")) {
                url = map.get("url");
            }
            if (map.containsKey("title")) {
                shareTitle = map.get("title");
            }
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(shareTitle)) {
            setTopTitle(shareTitle);
        }
        if (isFromQR && !url.startsWith("http://") && !url.startsWith("https://")) {
            // Scanned text that is no web address is shown as text.
            setTopTitle("扫描结果");
            setBottomVisibility(View.GONE);
            mWebView.loadDataWithBaseURL(null, "<html><body><p>" + Html.escapeHtml(url) + "</p></body></html>",
                    "text/html", "utf-8", null);
            return;
        }
        shareUrl = url;
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("分享");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        mWebView.loadUrl(isFromQR ? url : appUrl(url));
    }

    /**
     * Adds the app marker and, for a logged-in user on a page of the app's own sites, the
     * url-encoded token.
     */
    private String appUrl(String url) {
        String appUrl = url.contains("?") ? url + "&fromapp=2" : url + "?fromapp=2";
        User user = Cs090Application.getInstance().getUser_2();
        if (user != null && !TextUtils.isEmpty(user.getToken()) && IntentParseActivity.isOwnHost(Uri.parse(url).getHost())) {
            try {
                appUrl += "&token=" + URLEncoder.encode(user.getToken(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return appUrl;
    }

    @Override
    protected void onWapPageFinished(WebView view, String url) {
        // Sharing follows the page the user is on, without the marker and token added above.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            shareUrl = url.replaceAll("[?&]token=[^&]*", "");
        }
        if (TextUtils.isEmpty(getIntent().getStringExtra("title")) && !TextUtils.isEmpty(view.getTitle())) {
            shareTitle = view.getTitle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "网页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "网页");
    }
}
