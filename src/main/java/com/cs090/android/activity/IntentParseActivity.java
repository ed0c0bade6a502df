/*
 * Sets up analytics and Baidu push, asks for the phone-state permission if it is missing, then
 * routes the launching URI and closes itself. A URI with a module query opens an in-app screen or
 * a WeChat mini program. Any other URI is rewritten to http and opened in AppWebView when
 * isOwnHost accepts its host, or in the browser otherwise. Without a URI it opens PrivacyActivity.
 */
package com.cs090.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushNotificationBuilder;
import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.baidu.push.BaiduUtils;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.Map;

/**
 * 负责解析别人通过自定义 URI Scheme 打开的这个应用的请求
 */
public class IntentParseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果没有权限获取,则获取权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so the rest of onCreate runs before the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
        StatService.start(this);
        // 以apikey的方式登录，apikey存放于manifest文件中
        PushManager.startWork(this,
                PushConstants.LOGIN_TYPE_API_KEY,
                BaiduUtils.getMetaValue(this, "api_key"));

        setBaiduPush();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (null != uri) {// 说明是应用内的跳转
            String modulekey = uri.getQueryParameter("module");
            String queryString = uri.getQuery();
            if (!TextUtils.isEmpty(modulekey)) {// for module
                MoudleHelper moudleHelper = new MoudleHelper(this);
                // Removes every "params." substring, including any inside values, so
                // "module=x&params.id=5" is parsed as module=x and id=5.
                queryString = queryString.replace("params.", "");
                // The resulting map keeps the module entry alongside the parameters.
                Map<String, String> map = Utils.getUrlParams(queryString);
                Intent moduleintent = moudleHelper.packingIntent(modulekey, map);
                if (modulekey.equals("main_mini")) {//小程序跳转
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = map.get("ghid");
                    // The offset of 6 skips "pages" plus the one character after it, so
                    // "...&pages=index/home" yields "index/home". If "pages" is absent, indexOf
                    // returns -1 and the path starts at index 5 of the query.
                    req.path = queryString.substring(queryString.indexOf("pages") + 6, queryString.length());//拉起小程序页面的可带参路径
                    req.miniprogramType = 0;// 正式版
                    Cs090Application.wxapi.sendReq(req);
                    // Returns early because finish has already been called here, which keeps the
                    // shared finish at the end of onCreate from running a second time.
                    finish();
                    return;
                } else {
                    if (moduleintent == null) {
                        Toast.makeText(IntentParseActivity.this, "当前客户端不支持此功能，请升+级到最新版本", Toast.LENGTH_SHORT).show();
                    } else {
                        // For each main-tab key, a preference is saved under that key with the key
                        // itself as its value.
                        if (modulekey.equals("main_bbs")) {
                            SharedprefUtil.saveString(this, "main_bbs", "main_bbs");
                            intent.putExtra("main_bbs", "main_bbs");
                        }
                        if (modulekey.equals("main_main")) {
                            SharedprefUtil.saveString(this, "main_main", "main_main");
                            intent.putExtra("main_main", "main_main");
                        }
                        if (modulekey.equals("main_shop")) {
                            SharedprefUtil.saveString(this, "main_shop", "main_shop");
                            intent.putExtra("main_shop", "main_shop");
                        }
                        if (modulekey.equals("main_find")) {
                            SharedprefUtil.saveString(this, "main_find", "main_find");
                            intent.putExtra("main_find", "main_find");
                        }
                        // setFlags replaces any flags already on the module intent with NEW_TASK
                        // alone.
                        startActivity(moduleintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            } else {//for web
                String url = uri.toString();
                url = "http" + url.substring(5, url.length());
                if (isOwnHost(uri.getHost())) {
                    startActivity(new Intent(this, AppWebView.class).putExtra("url", url));
                } else {// an outside site opens in the browser, not in the app's web view
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        } else {
            // Reached only when the launching intent carries no data URI.
            startActivity(new Intent(this, PrivacyActivity.class));
        }
        // Every branch except the mini-program one reaches this line.
        finish();
    }

    /**
     * The app's own sites: the hosts in its code (all under .example), or the API root when that
     * is set.
     */
    public static boolean isOwnHost(String host) {
        // When the property is unset, parsing the empty default gives a null host, so only the
        // .example suffix can match.
        String root = Uri.parse(System.getProperty(Cs090Application.API_ROOT_PROPERTY, "")).getHost();
        // A null host returns false. The suffix must include the dot, so "m.example" matches but a
        // bare "example" does not.
        return host != null && (host.endsWith(".example") || host.equals(root));
    }

    /**
     * 初始化消息推送接受
     */
    private void setBaiduPush() {
        // The notification builder is registered before push work starts in the call below.
        PushNotificationBuilder baiduPB = new BasicPushNotificationBuilder();
        PushManager.setDefaultNotificationBuilder(this, baiduPB);

        // 以apikey的方式登录，apikey存放于manifest文件中
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                BaiduUtils.getMetaValue(this, "api_key"));
    }
}
