// Plain stand-in for the Weibo SDK's WeiboShareSDK: makes an IWeiboShareAPI for which the Weibo app is not installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    static final String EXTRA_ERRMSG = "_weibo_resp_errstr";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            /** Only an answer of the Weibo app, given as these extras, is handled. */
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
                response.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
                return true;
            }

            // Always fails here, passing "not installed" to listener.onWeiboException and
            // returning false, whereas the SDK opens the Weibo app or its web share page.
            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                    AuthInfo authInfo, String token, WeiboAuthListener listener) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo is not installed"));
                }
                return false;
            }
        };
    }
}
