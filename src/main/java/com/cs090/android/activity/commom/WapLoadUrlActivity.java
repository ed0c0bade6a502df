/*
 * Reads a URL from the launching intent and closes at once when it is missing or empty. Otherwise
 * it loads the URL into the web view inherited from WapCommonActivity and keeps it as the share
 * address. Page statistics are reported under one page name between resume and pause.
 */
package com.cs090.android.activity.commom;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;

/**
 * Loads one page as it is given, under the bundle key "WebLoadUrlActivity.url" (for example
 * the find-password page from BindAccountActivity); the title follows the page.
 */
public class WapLoadUrlActivity extends WapCommonActivity {

    public static final String URL = "WebLoadUrlActivity.url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String url = bundle == null ? null : bundle.getString(URL);
        // A null bundle and an empty string both end here, so the web view never loads a blank
        // address.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        shareUrl = url;
        mWebView.loadUrl(url);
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
