/*
 * Shows an ad page in the inherited web view and lets the user share it from the title bar.
 * onCreate finishes the activity unless all four share extras are present, reads the ADData from
 * the "data" extra, and records its statistics flag and share address in shared preferences.
 * initComponent then builds the page address by appending the source flag, a URL-encoded login
 * token for own-host pages, and the app version, and loads it.
 */
package com.cs090.android.activity.commom;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.IntentParseActivity;
import com.cs090.android.data.ADData;
import com.cs090.android.entity.User;
import com.cs090.android.util.SharedprefUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WapAdActivity extends WapCommonActivity {

    private String appUrl;
    public static final String URL = "WebAdActivity.shareUrl";
    public static final String TITLE = "WebAdActivity.shareTitle";
    public static final String DESCRIPTION = "WebAdActivity.shareDescription";
    public static final String IMAGEURL = "WebAdActivity.shareImageUrl";
    private ADData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // All four keys must exist, but their values may still be null; an empty URL is caught
        // later in initComponent.
        if (bundle == null || !bundle.containsKey(URL)
                || !bundle.containsKey(TITLE)
                || !bundle.containsKey(DESCRIPTION)
                || !bundle.containsKey(IMAGEURL)) {
            finish();
            return;
        } else {
            shareUrl = bundle.getString(URL);
            shareTitle = bundle.getString(TITLE);
            shareDescription = bundle.getString(DESCRIPTION);
            shareImageUrl = bundle.getString(IMAGEURL);
            data = (ADData) bundle.getSerializable("data");
        }
        // Writing false here overwrites any flag a previously opened ad left in shared
        // preferences.
        if (data.isIs_statistics()) {
            setShareFlag();
        } else {
            SharedprefUtil.saveBoolean(this, "is_statistics", false);
        }
        initComponent();

    }

    private void setShareFlag() {
        SharedprefUtil.saveBoolean(this, "is_statistics", true);
        // The ad's share address is preferred; its ad address is the fallback when the share
        // address is empty.
        if (!TextUtils.isEmpty(data.getShare_Url())) {
            SharedprefUtil.saveString(this, "shareUrl", data.getShare_Url());
        } else {
            SharedprefUtil.saveString(this, "shareUrl", data.getAdUrl());
        }
    }

    private void initComponent() {

        initTitleBar();
        setBottomVisibility(View.GONE);
        if (TextUtils.isEmpty(shareUrl)) {

            finish();
        } else {
            //这里加上了来源参数
            if (shareUrl.contains("?")) {
                // For example, "page?id=5" becomes "page?id=5&fromapp=2", so every later parameter
                // can safely start with "&".
                appUrl = shareUrl + "&fromapp=2";
            } else {
                appUrl = shareUrl + "?fromapp=2";
            }
            //这里做免登陆（只对本站的页面）
            User user = Cs090Application.getInstance().getUser_2();
            // The token is added only for a logged-in user and only when the original address's
            // host passes the own-host check.
            if (user != null && IntentParseActivity.isOwnHost(Uri.parse(shareUrl).getHost())) {
                String base64Token = user.getToken();
                if (!TextUtils.isEmpty(base64Token)) {
                    try {
                        base64Token = URLEncoder.encode(base64Token, "utf-8"); //对token进行URL编码
                        appUrl += "&token=" + base64Token;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Adds "&appversion=" followed by the version name, or by an empty value if the
            // package lookup failed.
            appUrl = appUrl + getVerName(this);

            // The regex masks the token value before logging, so the secret never reaches the log.
            Log.i("TAG", "appurl" + appUrl.replaceAll("token=[^&]*", "token=***"));
            mWebView.loadUrl(appUrl);

        }
    }

    private void initTitleBar() {

        if (!TextUtils.isEmpty(shareTitle)) {
            setTopTitle(shareTitle);
        }
        // The right button is reused as the share button, and tapping it calls share().
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.btn_thread_share_click);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * get App versionName as url parameter
     *
     * @param context
     * @return
     */
    public static String getVerName(Context context) {
        String ver = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            ver = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The result starts with "&" rather than "?", so it must be appended to an address that
        // already has a query string.
        return "&appversion=" + ver;
    }

}
