/*
 * Shows a preview of the ShareData passed as the "sharedata" parcelable extra and posts it to
 * Weibo as a webpage message. The share button sends immediately when the stored access token's
 * session is valid. Otherwise it starts SSO authorization, whose result comes back through
 * onActivityResult into AuthListener, which saves the token and then sends. The Weibo client
 * returns through onNewIntent, which hands the intent to the shared share API. onResponse then
 * shows the outcome and, on success, posts a ShareSuccessEvent and records the share.
 */
package com.cs090.android.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.ShareData;
import com.cs090.android.event.ShareSuccessEvent;
import com.cs090.android.netcore.RecordShareRequest;
import com.cs090.android.util.AccessTokenKeeper;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.StrUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 分享到新浪微博
 */
public class SinaActivity extends BaseActivity implements IWeiboHandler.Response {
    /**
     * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * 注意：SsoHandler 仅当 SDK 支持 SSO 时有效
     */
    private SsoHandler mSsoHandler;

    /**
     * 微博微博分享接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Only assigned when share() needs authorization, and used to build mSsoHandler.
     */
    private AuthInfo mAuthInfo;

    private TextView tv_title, tv_desc, tv_url;

    private ShareData shareData;
    private ImageLoader imageLoader;
    /**
     * Only assigned when the share data has no image URL; it then holds the bundled icon shown in
     * the preview.
     */
    private Bitmap share_bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.sina_info);
        // init must run first because initView reads shareData; without the extra, shareData is
        // null and initView throws.
        init();
        initView();
    }

    private void init() {
        shareData = getIntent().getParcelableExtra("sharedata");
        // Uses the application-wide share API instance, which onNewIntent also relies on to parse
        // the Weibo client's reply.
        mWeiboShareAPI = Cs090Application.mWeiboShareAPI;
        // Read once when the activity is created. Afterwards it changes only in AuthListener.
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
    }


    private void initView() {
        Typeface typeface = StrUtils.getIconTypeface(this);
        View menu = findViewById(R.id.menu);
        TextView back = (TextView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        TextView share_btn = (TextView) findViewById(R.id.share_btn);
        // INVISIBLE hides the menu but keeps its space in the title bar layout.
        menu.setVisibility(View.INVISIBLE);
        title.setText("分享到新浪微博");
        back.setTypeface(typeface);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.item_thumb_image_btn);
        tv_title = (TextView) findViewById(R.id.item_share_title_view);
        tv_desc = (TextView) findViewById(R.id.item_share_desc_view);
        tv_url = (TextView) findViewById(R.id.item_share_url_view);
        String img_url = this.shareData.getImg_url();
        // With a URL, the preview image is set through ImageLoader; with a null or empty URL, the
        // bundled share_icon is decoded and shown instead.
        if (img_url != null && !TextUtils.isEmpty(img_url)) {
            ImageLoader.setImage(this, imageView, img_url);
        } else {
            share_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
            imageView.setImageBitmap(share_bitmap);
        }
        tv_title.setText(this.shareData.getShop_name());
        tv_desc.setText(this.shareData.getShop_info());
        tv_url.setText(this.shareData.getShare_url());
    }

    private void share() {
        // If the session is valid, the message is sent directly and no AuthInfo or SsoHandler is
        // created.
        if (mAccessToken.isSessionValid()) {
            sendMultiMessage();
        } else {
            // These values match the AuthInfo built again in sendMultiMessage.
            mAuthInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write");

            mSsoHandler = new SsoHandler(SinaActivity.this, mAuthInfo);

            // The authorization result is delivered through onActivityResult, which must forward
            // it to this handler so that AuthListener is called.
            mSsoHandler.authorize(new AuthListener());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // mSsoHandler is still null when the share went out with a stored token, so nothing is
            // forwarded in that case.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        if (mWeiboShareAPI.handleWeiboResponse(intent, this)) {
            // Closes only when handleWeiboResponse returns true, meaning onResponse has already
            // run. An unrecognized intent leaves the activity open.
            finish();
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息

        WebpageObject mediaObject = getWebpageObj(shareData);// 分享网页
        weiboMessage.mediaObject = mediaObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();// 发送请求消息到微博，唤起微博分享界面
        // The current time in milliseconds serves as the transaction id for this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;


        AuthInfo authInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,"+
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+
                        "follow_app_official_microblog,"+ "invitation_write");
        // Reads the token from storage rather than from mAccessToken, which picks up a token that
        // AuthListener has just written. If none is stored, it passes an empty string.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // If the share API performs its own authorization, onComplete stores the new token;
        // exceptions and cancellation are ignored.
        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj(ShareData shareData) {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID is generated on each call, so every message carries its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareData.getShop_name();
        mediaObject.description = shareData.getShop_info();
        // 设置 Bitmap 类型的缩略图到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareData.getShare_url();
        mediaObject.defaultText = "常熟零距离";
        return mediaObject;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // A null response, or an error code other than these three, produces no toast.
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new ShareSuccessEvent("sina"));
                    // Only a successful share is recorded, with the share URL under the SINA
                    // channel.
                    RecordShareRequest.doRecord(this, shareData.getShare_url(), RecordShareRequest.SINA);
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    Toast.makeText(
                            this,
                            getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: "
                                    + baseResp.errMsg, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Walks the running app processes and logs each one's importance and name. It returns true
     * only for a foreground process whose process name equals the argument; an empty list returns
     * false.
     */
    private boolean isTopActivity(String TopActivityName) {
        boolean isTop = false;
        ActivityManager activityManager = (ActivityManager) (this.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses();
        if (runningProcess.size() != 0) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningProcess.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                Log.d("TAG", Integer.toString(appProcess.importance));
                Log.d("TAG", appProcess.processName);
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (appProcess.processName.equals(TopActivityName)) {
                        isTop = true;
                        break;
                    }
                }
            }
        }
        return isTop;
    }

    /**
     * Receives the SSO authorization result that onActivityResult forwards through mSsoHandler.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // 从这里获取用户输入的 电话号码信息
            mAccessToken.getPhoneNum();

            // An invalid session means the bundle carried no usable token; the else branch shows
            // any "code" value it did carry.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(SinaActivity.this, mAccessToken);

                // The token is saved first because sendMultiMessage reads it back from storage
                // rather than using mAccessToken.
                sendMultiMessage();

                Toast.makeText(SinaActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                // The code is appended to the failure message only when one is present.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(SinaActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(SinaActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(SinaActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This page name must match the one in endPageToji so the statistics service can pair the
     * start and end events.
     */
    public void startPageToji() {
        StatService.onPageStart(this, "新浪分享界面");
    }

    public void endPageToji() {
        StatService.onPageEnd(this, "新浪分享界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so each visible period is counted as one page view.
        startPageToji();
    }

    @Override
    protected void onPause() {
        super.onPause();
        endPageToji();
    }
}
