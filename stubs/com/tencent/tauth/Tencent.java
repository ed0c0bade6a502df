// Plain stand-in for the QQ SDK's Tencent: the QQ app is not installed here, so login and share report that error; the session is kept; an answer of the QQ app given as _qq_resp_* extras goes to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final int ERROR_NOT_INSTALLED = -6;
    static final String NOT_INSTALLED = "QQ is not installed";
    static final String EXTRA_ERRCODE = "_qq_resp_errcode";
    static final String EXTRA_ERRMSG = "_qq_resp_errmsg";
    static final String EXTRA_RESPONSE = "_qq_resp_json";

    private QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // Always fails at once here, while the QQ SDK opens the QQ app or a web login page.
        listener.onError(new UiError(ERROR_NOT_INSTALLED, NOT_INSTALLED, null));
        return ERROR_NOT_INSTALLED;
    }

    public void logout(Context context) {
        token = new QQToken(token.getAppId());
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Always fails here, where the QQ SDK hands the share to the QQ app.
        listener.onError(new UiError(ERROR_NOT_INSTALLED, NOT_INSTALLED, null));
    }

    /** No QQ screen is ever started here; only an answer of the QQ app, given in data as these extras, is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        if (data == null || listener == null || !data.hasExtra(EXTRA_ERRCODE)) {
            return false;
        }
        int code = data.getIntExtra(EXTRA_ERRCODE, 0);
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra(EXTRA_ERRMSG), null));
        } else {
            try {
                String json = data.getStringExtra(EXTRA_RESPONSE);
                listener.onComplete(new JSONObject(json == null ? "{}" : json));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        }
        return true;
    }
}
