// Plain stand-in for the QQ SDK's UserInfo: the QQ user server can't be reached, so a profile request reports a network error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        // Fails at once without a request, while the QQ SDK fetches the profile over the network.
        listener.onError(new UiError(-2, "QQ server unreachable", null));
    }
}
