/*
 * Handles callbacks from the WeChat SDK. onCreate and onNewIntent pass the launching intent to the
 * shared API, which calls back onReq or onResp. An auth response sends its code to the server
 * through postRequest, either as a login or, when the "wbcome" preference is set, as an
 * authorization. onSuccess then stores the user or the WeChat ids and closes the screen. A share
 * response posts a success event and closes. A mini program response opens the main screen and may
 * save a returned URL. The activity is registered on the default EventBus from onCreate until
 * onDestroy, and it sends share statistics from a background thread.
 */
package com.cs090.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.login.RegistByThirdpartyActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.UserDataFast;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.event.FinishActivityEvent;
import com.cs090.android.event.ShareCallBackEvent;
import com.cs090.android.event.ShareSuccessEvent;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Taken from the application's shared instance in onCreate; onNewIntent relies on it already
     * being set.
     */
    private IWXAPI api;
    private MoudleHelper moudleHelper;

    private EventBus eventBus = EventBus.getDefault();

    /**
     * Serves as the request id for the login call and as the request code checked in
     * onActivityResult.
     */
    private static final int REQUEST_LOGIN_BY_WX = 1;

    private static final int REQUEST_shareCallback = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets ShareCallBackEvent posts reach onEventAsync. It must stay paired with
        // the unregister in onDestroy.
        eventBus.register(this);

        api = Cs090Application.wxapi;
        // handleIntent reads the WeChat payload from the intent and calls onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);

        moudleHelper = new MoudleHelper(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // show message from WeChat
            case 4:
                ShowMessageFromWX.Req sfx = (ShowMessageFromWX.Req) req;
                WXMediaMessage wxMsg = sfx.message;
                // The cast assumes the shared media object is a WXAppExtendObject; any other type
                // throws ClassCastException.
                WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

                StringBuffer msg = new StringBuffer();
                msg.append("description: ");
                msg.append(wxMsg.description);
                msg.append("\n");
                msg.append("extInfo: ");
                msg.append(obj.extInfo);
                msg.append("\n");
                msg.append("filePath: ");
                msg.append(obj.filePath);

                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        Log.i("TAG","resp.getType()"+resp.getType());
        final Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        switch (resp.getType()) {
            // auth (login)
            case 1:
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = "授权登录成功！";
                        // The cast holds because type 1 is an auth response, which carries the
                        // one-time code.
                        Log.v("授权登录成功!", ((SendAuth.Resp)resp).code);
                        // The "wbcome" flag chooses between authorization (request 333) and login.
                        // It is cleared right away, so the next auth response is treated as a
                        // login.
                        if (SharedprefUtil.getBoolean(this, "wbcome", false)) {
                            shouquanByWX(((SendAuth.Resp)resp).code);
                            SharedprefUtil.saveBoolean(WXEntryActivity.this, "wbcome", false);
                        } else {
                            // The success toast appears at once, before the server has answered
                            // the login request.
                            loginByWX(((SendAuth.Resp)resp).code);
                            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = "您已取消授权登录！";
                        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                        // Cancel, denial and any other error all toast and close. Denial and the
                        // default case show the same message.
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = "登录失败，请稍后再试！";
                        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    default:
                        result = "登录失败，请稍后再试！";
                        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                        finish();
                        break;
                }
                break;
            // share
            case 2:

                // Only ERR_OK posts ShareSuccessEvent; the screen closes whatever the share
                // result.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        eventBus.post(new ShareSuccessEvent("wx"));
                        Log.i("TAG","WX======恭喜您,分享成功！");
                }
                finish();
                break;
            // mini program launch
            case 19:
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData =launchMiniProResp.extMsg;
                // MainActivity is started for every mini program response, even when extMsg is
                // null.
                startActivity(new Intent(this,MainActivity.class));
                // Only a value starting with "http" is saved under "miniurl"; null or other values
                // leave the earlier saved value in place.
                if (extraData != null && (extraData.startsWith("http") || extraData.startsWith("https"))) {
                    SharedprefUtil.saveString(this, "miniurl", extraData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the same request as loginByWX but sends it with id 333, so onSuccess treats the reply
     * as an authorization. The Baidu push ids are added only when both are non-empty, and the
     * token only when a user is logged in.
     */
    private void shouquanByWX(String code) {
        JSONObject obj = new JSONObject();
        try {
            String baiduUserId = SharedprefUtil.get(this, "com.cs090.baidu_user_id", "");
            String baiduChannelId = SharedprefUtil.get(this, "com.cs090.baidu_channel_id", "");
            if (!TextUtils.isEmpty(baiduUserId) && !TextUtils.isEmpty(baiduChannelId)) {
                obj.put("baidu_user_id", baiduUserId);
                obj.put("baidu_channel_id", baiduChannelId);
            }
            if (Cs090Application.getInstance().getUser_2() != null) {
                obj.put("token", Cs090Application.getInstance().getUser_2().getToken());
            }
            obj.put("infotype", "wx");
            obj.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("user", "login_by_weixin", obj, 333);
    }

    private void loginByWX(String code) {
        JSONObject obj = new JSONObject();
        try {
            String baiduUserId = SharedprefUtil.get(this,
                    "com.cs090.baidu_user_id", "");
            String baiduChannelId = SharedprefUtil.get(this,
                    "com.cs090.baidu_channel_id", "");
            if (!TextUtils.isEmpty(baiduUserId)
                    && !TextUtils.isEmpty(baiduChannelId)) {

                obj.put("baidu_user_id", baiduUserId);
                obj.put("baidu_channel_id", baiduChannelId);
            }
            if (Cs090Application.getInstance().getUser_2() != null) {
                obj.put("token", Cs090Application.getInstance().getUser_2()
                        .getToken());
            }
            obj.put("infotype", "wx");
            obj.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("user", "login_by_weixin", obj, REQUEST_LOGIN_BY_WX);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case REQUEST_LOGIN_BY_WX:
                String jsondata = json.getData();
                JSONObject obj;
                try {
                    obj = new JSONObject(jsondata);
                    // "090" means the server returned an existing account, and "wx" means the
                    // WeChat account still needs registering. A missing key throws JSONException,
                    // which is only logged, so the screen stays open.
                    String mInfoType = obj.getString("info_type");
                    if (mInfoType.equalsIgnoreCase("090")) {
                        Gson gson = new Gson();
                        DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
                        User user = gson.fromJson(obj.toString(), User.class);
                        try {
                            // A database failure is only logged; the login still goes on with the
                            // parsed user.
                            dbUtils.saveOrUpdate(user);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        Cs090Application.getInstance().setUser(user);
                        UserDataFast.toBean(obj);
                        DialogUtil.showToast(this, getString(R.string.promopt_login_ok));
                        Cs090Application.saveLogin(true);
                        // The local broadcast reaches in-process receivers registered for this
                        // action.
                        Intent intent = new Intent("com.cs090.android.loginorout");
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                                .getInstance(this);
                        localBroadcastManager.sendBroadcast(intent);
                        Cs090Application.saveLogin(true);
                        // FinishActivityEvent is posted for any subscribers on the default bus
                        // before this screen closes.
                        eventBus.post(new FinishActivityEvent());

                        finish();
                    } else if (mInfoType.equalsIgnoreCase("wx")) {
                        // WeChat account not bound yet: go to third-party registration
                        UserDataFast mDataFast = UserDataFast.toBean(obj);
                        // If toBean returns null, nothing happens and the screen stays open.
                        if (mDataFast != null) {
                            Log.i("TAG","USERDATA_FAST");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("USERDATA_FAST",mDataFast);
                            // Registration is started with REQUEST_LOGIN_BY_WX as the request
                            // code, the same code onActivityResult checks.
                            ActivityUtil.jumpForResult(this, RegistByThirdpartyActivity.class,REQUEST_LOGIN_BY_WX,bundle);
                            finish();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 333:
                String jsondatas = json.getData();
                JSONObject objs;
                try {
                    objs = new JSONObject(jsondatas);

                    // A successful authorization stores the openid and unionid under "wcopenid"
                    // and "wcunionid". A null result leaves the screen open.
                    UserDataFast mDataFast = UserDataFast.toBean(objs);
                    if (mDataFast != null) {
                        SharedprefUtil.saveString(this, "wcopenid", mDataFast.getmOpenId());
                        SharedprefUtil.saveString(this, "wcunionid", mDataFast.getmUnionId());
                        Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a ShareCallBackEvent with the user's token (empty when nobody is logged in), type 1
     * and the saved "shareUrl" (default "nothing"). It posts the event only when the
     * "is_statistics" preference is true, and onEventAsync then receives it.
     */
    private void gotoTongji() {
        ShareCallBackEvent callBackEvent = new ShareCallBackEvent();
        String token = "";
        User user = Cs090Application.getInstance().getUser_2();
        if (user != null) {
            token = user.getToken();
        }
        int all = 1;
        boolean is_statistics = SharedprefUtil.getBoolean(WXEntryActivity.this, "is_statistics", false);
        if (is_statistics) {
            String shareUrl = SharedprefUtil.getString(this, "shareUrl", "nothing");
            callBackEvent.setToken(token);
            callBackEvent.setType(all);
            callBackEvent.setUrl(shareUrl);
            eventBus.post(callBackEvent);
        }
    }

    /**
     * EventBus runs onEventAsync on a background thread. The type is sent as a string, so 1
     * becomes "1".
     */
    public void onEventAsync(ShareCallBackEvent shareCallEvent) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("url", shareCallEvent.getUrl());
            obj.put("type", "" + shareCallEvent.getType());
            obj.put("token", shareCallEvent.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("topad", "shareCallback", obj, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the registration screen started with this code closes this screen too.
        if (requestCode == REQUEST_LOGIN_BY_WX) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        eventBus.unregister(this);
    }


    /**
     * Supplies the page name that StatService records in onResume and onPause.
     */
    public String setActivtyTag() {
        return "微信";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd bracket the time the page is visible, so each start must meet
        // an end in onPause.
        StatService.onPageStart(this, setActivtyTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, setActivtyTag());

    }
}
