/*
 * onCreate sets the layout, wires both bars and configures the WebView, so mWebView and the bars
 * exist once super.onCreate returns in a subclass. The web client shows the progress bar while a
 * page loads and then calls onWapPageFinished. The chrome client moves the bar with load progress
 * and puts the page title in the title bar unless shareTitle is set. share() packs the share
 * fields into a ShareData for one reused ShareDialog. onDestroy closes that dialog and destroys
 * the WebView.
 */
package com.cs090.android.activity.commom;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.ShareData;
import com.cs090.android.util.StrUtils;

/**
 * Base of the in-app web screens: a title bar (back, title, a right button that subclasses
 * use for sharing), a WebView loaded through MyWebViewClient, a progress bar and a bottom bar
 * (back, forward, refresh). Subclasses set the share fields and load the page into mWebView.
 */
public class WapCommonActivity extends BaseActivity {

    /**
     * Taken from the layout in onCreate and null before then, which onKeyDown and onDestroy allow
     * for.
     */
    protected WebView mWebView;
    protected TextView rightButton;
    protected TextView topTitle;
    protected ProgressBar progressBar;
    protected LinearLayout bottomBar;
    /**
     * The share fields are read each time share() runs, so values changed after a page loads go
     * into the next share.
     */
    protected String shareUrl;
    protected String shareTitle;
    protected String shareDescription;
    protected String shareImageUrl;
    /**
     * Created on the first share and reused for later ones.
     */
    private ShareDialog mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap_common);
        initCommonView();
        initWebView();
    }

    private void initCommonView() {
        Typeface tf = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        topTitle = (TextView) findViewById(R.id.title);
        rightButton = (TextView) findViewById(R.id.menu);
        progressBar = (ProgressBar) findViewById(R.id.wap_progress);
        bottomBar = (LinearLayout) findViewById(R.id.wap_bottom);
        mWebView = (WebView) findViewById(R.id.wap_webview);
        back.setTypeface(tf);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button leaves the screen at once, whereas the system back key
                // first walks the page history.
                finish();
            }
        });
        // Hidden until a subclass has something to share.
        rightButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.wap_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These bottom-bar buttons do nothing when there is no history in that direction.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        findViewById(R.id.wap_goforward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        findViewById(R.id.wap_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for the loaded pages. Wide viewport with overview
        // mode fits wide pages to the screen width when they load.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new MyWebViewClient(getApplication()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // This hook runs after the progress bar is hidden, for every page the view
                // finishes, not only the first.
                onWapPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title given by the caller (shareTitle) wins over the page's own.
                if (TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(title)) {
                    setTopTitle(title);
                }
            }
        });
    }

    /**
     * Called after each page has loaded; subclasses that follow the current page override it.
     */
    protected void onWapPageFinished(WebView view, String url) {
    }

    public void setTopTitle(String title) {
        topTitle.setText(title);
    }

    public void setBottomVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    /**
     * Opens the share sheet for the share fields; the sheet itself sends to WeChat, QQ, Weibo
     * or copies the link.
     */
    public void share() {
        if (mShareDialog == null) {
            // init runs only when the dialog is created; later shares just hand it new data.
            mShareDialog = new ShareDialog(this);
            mShareDialog.init();
        }
        ShareData shareData = new ShareData();
        shareData.setShare_url(shareUrl);
        // Always sent as the web type, with the page title in the shop-name field and the
        // description in the shop-info field.
        shareData.setShare_type("web");
        shareData.setShop_name(shareTitle);
        shareData.setShop_info(shareDescription);
        shareData.setImg_url(shareImageUrl);
        mShareDialog.setLine_Share_Visibility(true);
        mShareDialog.setShareData(shareData);
        mShareDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through page history first. Only when there is no history left
        // is the key passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window doesn't outlive the activity.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        if (mWebView != null) {
            // Loading stops before destroy. After destroy the WebView must not be used, and this
            // happens before super.onDestroy runs.
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
