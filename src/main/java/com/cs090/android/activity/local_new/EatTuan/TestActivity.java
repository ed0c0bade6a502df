/*
 * Starts a WeChat login when the screen opens. If the WeChat app is installed, it sends a SendAuth
 * request for the snsapi_userinfo scope through the application-wide API object; otherwise it
 * shows a toast.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.os.Bundle;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.WxDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class TestActivity extends BaseActivity {
    WxDialog wxDialog;

    private IWXAPI wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Cs090Application.wxapi must be set before this screen opens, since it is used without a
        // null check.
        wxapi = Cs090Application.wxapi;
        boolean isWXAppInstalled = wxapi.isWXAppInstalled();
        if (isWXAppInstalled) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            Cs090Application.wxapi.sendReq(req);
        } else {
            Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();

        }


    }
}
