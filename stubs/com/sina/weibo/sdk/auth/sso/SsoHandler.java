// Plain stand-in for the Weibo SDK's SsoHandler: the Weibo app is not installed here, so authorisation reports that error.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        // Always fails here; the SDK falls back to web login when the Weibo app is absent.
        listener.onWeiboException(new WeiboException("Weibo is not installed"));
    }

    /** No Weibo screen is ever started here, so no result is Weibo's. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
