/*
 * Runs the login screen, which signs a user in by account and password, by QQ through the Tencent
 * SDK, or by starting a WeChat authorization request. Password login and the QQ path both put
 * their fields into a JSON object, encrypt it with CipherUtils and post it as the "endata" form
 * field, together with "apiname" and "method". On success, the user is set on the application and
 * posted to EventBus as a SaveUser event, whose async handler rewrites the local User table. A
 * local broadcast of "com.cs090.android.loginorout" then goes out, and the screen finishes. The
 * same action is also received here, so every open instance of this screen logs out of Tencent and
 * closes.
 */
package com.cs090.android.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.XieyiDetailActivity;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.entity.BaiduInfo;
import com.cs090.android.activity.gq.newgq.GQpostActivity;
import com.cs090.android.activity.gq.newgq.MyGqActivity;
import com.cs090.android.activity.user.UpdatePasswordActivity;
import com.cs090.android.baseactivities.AppActivity;
import com.cs090.android.data.UserDataFast;
import com.cs090.android.dialog.ProgressDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.event.FinishActivityEvent;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 *
 */

public class LoginActivity extends AppActivity implements View.OnClickListener,Serializable {

    private TextView btn_login,tvyhxy,tvyszc;
    private EditText ed_name;
    private EditText ed_password;
    private Button btn_forget;
    private Cs090Application app;
    private TextView title;
    private   DbUtils dbUtils;
    private Gson gson;
    private TextView right;
    private EventBus eventbus=EventBus.getDefault();
    private ProgressDialog progressDialog;
    private IWXAPI wxapi;
    private ImageView passwordvis;
    /**
     * Flipped only by the passwordvis click; starting false means the first tap switches the field
     * to the visible-password input type.
     */
    private boolean isvis=false;
    private UserInfo mInfo = null;
    /**
     * Request code for RegistByThirdpartyActivity; onActivityResult checks it before handing any
     * other result to the Tencent SDK.
     */
    public static final int REQUEST_THIRDPARTYLOGIN = 100;
    /**
     * Names the screen to open after a password login ("mygq" or "mygqpost"); any other value only
     * finishes this screen.
     */
    private String comefrom="";
    TextView tvqq,tvwechat;
    private RelativeLayout login_btn_wx,login_btn_qq;
    ImageView imgqq,imgwechat;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mItemViewListClickReceiver;
    private Tencent mTencent;
    /**
     * EventBus is registered before any SaveUser event can be posted, and both it and the
     * broadcast receiver are released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_login);
        app=Cs090Application.getInstance();
        mTencent=Cs090Application.mTencent;
        dbUtils= app.getDbUtils();
        wxapi=Cs090Application.wxapi;
        gson=new Gson();
        eventbus.register(this);
        initView();
        setupListenner();
        // The extra key is spelled "comfrom"; a missing extra becomes "", so the equals() checks
        // in login() never get a null.
        comefrom=getIntent().getStringExtra("comfrom")!=null?getIntent().getStringExtra("comfrom"):"";
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cs090.android.loginorout");
        // Reacts to the same action that sendLoginSuccessBroadCast sends, so a login that finishes
        // anywhere ends this instance's Tencent session and closes it.
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTencent.logout(LoginActivity.this);
                finish();
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }




    /**
     * Binds the views that setupListenner later uses, so it must run first; the two agreement
     * links open XieyiDetailActivity with "id" 1 and 2.
     */
    private void initView() {

        ed_name = (EditText)findViewById(R.id.login_account);
        ed_password = (EditText)findViewById(R.id.login_pwd);
        btn_login = (TextView)findViewById(R.id.login_btn);
        title = (TextView)findViewById(R.id.title);
        tvyhxy= (TextView) findViewById(R.id.tvyhxy);
        tvyhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, XieyiDetailActivity.class).putExtra("id",1));
            }
        });
        tvyszc= (TextView) findViewById(R.id.tvyszc);
        tvyszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, XieyiDetailActivity.class).putExtra("id",2));
            }
        });

        right = (TextView) findViewById(R.id.menu);

        tvqq= (TextView) findViewById(R.id.tvqq);
        tvwechat= (TextView) findViewById(R.id.tvwechat);

        imgqq= (ImageView) findViewById(R.id.imgqq);
        imgwechat= (ImageView) findViewById(R.id.imgwechat);

        login_btn_wx= (RelativeLayout) findViewById(R.id.login_btn_wx);
        login_btn_qq= (RelativeLayout) findViewById(R.id.login_btn_qq);
        btn_forget = (Button)findViewById(R.id.login_forget_pwd_btn);
        btn_forget = (Button)findViewById(R.id.login_forget_pwd_btn);
        passwordvis= (ImageView) findViewById(R.id.passwordvis);


        right.setTextSize(16);
        right.setText("注册");
        title.setText("登录");
        TextView tip= (TextView) findViewById(R.id.tip);
        // The highlight colours and bold text come from font and b tags, which Html.fromHtml turns
        // into spans.
        String htmlTip = "选择<font color=#33cc99>" + "\" 微信登录 "+"\"</font>"+"绑定帐号，可获得<b><font color=#33cc99>"+"200</font></b>个090币";
        tip.setText(Html.fromHtml(htmlTip),TextView.BufferType.SPANNABLE);
        TextView back = (TextView) findViewById(R.id.back);
        TextView reg= (TextView) findViewById(R.id.login_btn_reg);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 0 is RESULT_CANCELED; the "comeback" extra lets the caller tell the
                // back button apart from other cancels.
                Intent  intent=new Intent();
                intent.putExtra("comeback",true);
                setResult(0,intent);
                finish();
                Cs090Application.hideSoftKeyboard(LoginActivity.this);
            }
        });
        reg.setOnClickListener(this);
        // The back view's text is an icon glyph that only renders with this typeface.
        Typeface iconFont =StrUtils.getIconTypeface(this);
        back.setTypeface(iconFont);
    }

    private void setupListenner() {
        btn_login.setOnClickListener(this);
        right.setOnClickListener(this);
        login_btn_wx.setOnClickListener(this);
        login_btn_qq.setOnClickListener(this);
        // Swaps the QQ button between its pressed and normal look on ACTION_DOWN and ACTION_UP;
        // returning false leaves the event unconsumed, so onClick still fires.
        login_btn_qq.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    imgqq.setImageResource(R.mipmap.anqq);
                    tvqq.setTextColor(Color.parseColor("#b2b2b2"));
                    login_btn_qq.setBackgroundResource(R.drawable.bgqqselect);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    imgqq.setImageResource(R.mipmap.qqwhite);
                    tvqq.setTextColor(Color.WHITE);
                    login_btn_qq.setBackgroundResource(R.drawable.bgqqnormal);
                }
                return false;
            }
        });
        // Same pressed and normal swap as the QQ button, using the WeChat images and backgrounds.
        login_btn_wx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    imgwechat.setImageResource(R.mipmap.anwechat);
                    tvwechat.setTextColor(Color.parseColor("#b2b2b2"));
                    login_btn_wx.setBackgroundResource(R.drawable.bgwxselect);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    imgwechat.setImageResource(R.mipmap.wechatwhite);
                    tvwechat.setTextColor(Color.WHITE);
                    login_btn_wx.setBackgroundResource(R.drawable.bgwxnormal);
                }
                return false;
            }
        });
        btn_forget.setOnClickListener(this);
        passwordvis.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();

        // Both the title bar's right item (labelled "注册") and login_btn_reg lead to
        // RegisterActivity.
        switch (clkId) {
            case R.id.menu:
                goToReg();
                break;
            case R.id.passwordvis:
                //toggle between hidden and visible password
                if(isvis){
                    ed_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordvis.setImageResource(R.mipmap.invispass);
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the typed text.
                    ed_password.setSelection(ed_password.getText().length());
                    isvis=false;
                }else{
                    ed_password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordvis.setImageResource(R.mipmap.vispass);
                    ed_password.setSelection(ed_password.getText().length());
                    isvis=true;
                }
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.login_btn_reg:
                goToReg();
                break;
            case R.id.login_forget_pwd_btn:
                goToForgotPasswordView();
                break;

            case R.id.login_btn_qq:
                loginbyqq();
                break;
            case R.id.login_btn_wx:
                loginbyweixin();
                break;
            default:
                break;
        }
    }
    /**
     * 找回密码
     */
    private void goToForgotPasswordView() {
        // The password is recovered in AppWebView at this fixed page, not in a native screen.
        Intent intent = new Intent(this, AppWebView.class);
        intent.putExtra("url", "http://m.example/?mod=findpwd");
        startActivity(intent);

    }

    /**
     * With no valid session it logs in at once; otherwise it logs out first, so each tap starts a
     * new login. The result reaches qqloginListener through onActivityResult.
     */
    private void loginbyqq(){
        boolean isValid = mTencent.isSessionValid();
        if (!isValid) {
            mTencent.login(this, "all", qqloginListener);
        } else {
            mTencent.logout(this);
            mTencent.login(this, "YOUR_QQ_APP_ID", qqloginListener);
        }
    }
    /**
     * Reads the token, expiry and openid; only when all three are non-empty is the session
     * updated. A missing key throws JSONException, which is swallowed and leaves the session as it
     * was.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString(com.tencent.connect.common.Constants.PARAM_ACCESS_TOKEN);
            String expires = jsonObject.getString(com.tencent.connect.common.Constants.PARAM_EXPIRES_IN);
            String openId = jsonObject.getString(com.tencent.connect.common.Constants.PARAM_OPEN_ID);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Step one of QQ login: store the credentials, then ask for the user's profile with the new
     * QQToken; the profile arrives in qqCallbackListener.
     */
    IUiListener qqloginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            mInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
            mInfo.getUserInfo(qqCallbackListener);
        }
    };
    /**
     * Step two of QQ login: the profile JSON goes to submitUserInfo for the server call.
     */
    IUiListener qqCallbackListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            submitUserInfo(values);
        }
    };
    /**
     * Shared filter for both QQ listeners: a null or empty response shows "登录失败" and stops;
     * anything else goes to doComplete, which subclasses override. Errors and cancels show
     * nothing.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                DialogUtil.showToast(LoginActivity.this, "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                DialogUtil.showToast(LoginActivity.this, "登录失败");
                return;
            }
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Only sends the authorization request through the application's shared IWXAPI; nothing in
     * this class handles the reply.
     */
    private void loginbyweixin() {
        if (wxapi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            Cs090Application.wxapi.sendReq(req);
        } else {
            Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Without these two calls, EventBus and the broadcast manager would keep references to the
        // destroyed activity.
        super.onDestroy();
        eventbus.unregister(this);
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the stat service times each visit to this page.
        StatService.onPageStart(this, "登录界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "登陆界面");
    }
    /**
     * 修改密码
     */
    private void goToUpdatePassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 去注册
     */
    private void goToReg() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }


    /**
     * Sends the account and password as typed, with no local checks, and shows the progress dialog
     * until the request returns.
     */
    private void login() {
        showProgressDialog();
        // Falls back from the in-memory info, to the first stored row, to a new object with fixed
        // ids, so baiduInfo is never null below.
        BaiduInfo baiduInfo=app.getBaiduInfo();
        if(baiduInfo==null){
            try {
                baiduInfo=dbUtils.findFirst(BaiduInfo.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if(baiduInfo==null){
            baiduInfo=new BaiduInfo();
            baiduInfo.setAppId("tempappid0000001");
            baiduInfo.setChannelId("tempchannelId0000001");
        }
        JSONObject obj=new JSONObject();
        try {
            obj.put("userid",ed_name.getText().toString());
            obj.put("pwd",ed_password.getText().toString());
            obj.put("baidu_user_id",baiduInfo.getUserId());
            obj.put("baidu_channel_id",baiduInfo.getChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If encryption throws, s stays "" and the request is still sent with an empty "endata".
        String c=obj.toString();
        String s="";
        try {
            s= CipherUtils.encrypt("YOUR_ENC_KEY", c);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Map<String, String> params1 = new HashMap<String,String>();
        params1.put("apiname", "user");
        params1.put("method", "login");
        params1.put("endata", s);
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.example/");
        builder = (PostFormBuilder) builder.headers(BaseRequest.getRequestHeaders());
        builder.params(params1);
        builder.build().execute(new JsonResponseCallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dissMissProgressDialog();
                Toast.makeText(LoginActivity.this, "网络异常，请稍候尝试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                dissMissProgressDialog();
                JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
                if (json != null) {
                    if (json.getState() == 200) {
                        User user = new User();
                        // The User comes from the reply's data string, and its token and openid
                        // are saved to shared preferences below.
                        user = gson.fromJson(json.getData(), User.class);
                        app.setUser(user);
                        // The database write happens later on a background thread in onEventAsync,
                        // so app.setUser is what makes the user visible right away.
                        eventbus.post(new SaveUser(user));
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        SharedprefUtil.save(LoginActivity.this, "usertoken", user.getToken());
                        SharedprefUtil.save(LoginActivity.this, "wcopenid", user.getOpenid());
                        sendLoginSuccessBroadCast();
                        Cs090Application.saveLogin(true);
                        setResult(RESULT_OK);
                        // For example, comefrom "mygq" opens MyGqActivity and then finishes; ""
                        // only finishes.
                        if(comefrom.equals("mygq")){
                            startActivity(new Intent(LoginActivity.this, MyGqActivity.class));
                        }else if(comefrom.equals("mygqpost")){
                            startActivity(new Intent(LoginActivity.this, GQpostActivity.class));
                        }
                        finish();
                    }else {
                        Toast.makeText(LoginActivity.this, json.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Runs on a background thread under EventBus's onEventAsync naming. Deleting every User row
     * before saving keeps a single stored user, so the logged count should be 1.
     */
    public void onEventAsync(SaveUser event) {
        try {
            dbUtils.deleteAll(User.class);
            dbUtils.save(event.user);
            List<User> userList=dbUtils.findAll(User.class);
            Log.i("TAG","userList"+userList.size());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets other code close this screen by posting a FinishActivityEvent; it is delivered on the
     * main thread.
     */
    public void onEventMainThread(FinishActivityEvent event) {
        finish();
    }
    /**
     * Wraps the user so EventBus routes it by type to onEventAsync; only this activity posts it.
     */
    private class SaveUser {
        User user;
        public SaveUser(User user) {
            this.user=user;
        }
    }


    /**
     * Builds the QQ login request from the Tencent session and the profile that qqCallbackListener
     * passes in.
     */
    private void submitUserInfo(JSONObject values) {


        final String API_NAME = "user";
        final String METHOD = "login_by_qq";

        //request parameters
        HashMap<String, String> map = new HashMap<>();
        JSONObject obj=new JSONObject();
        map.put("apiname", API_NAME);
        map.put("method", METHOD);

        // The push ids come from shared preferences here, not from BaiduInfo as in login(), and
        // are sent only when both are non-empty.
        String baidu_user_id = SharedprefUtil.get(this, "com.cs090.baidu_user_id", "");
        String baidu_channel_id = SharedprefUtil.get(this, "com.cs090.baidu_channel_id", "");

        try {

            if(!TextUtils.isEmpty(baidu_user_id)&& !TextUtils.isEmpty(baidu_channel_id)){
                obj.put("baidu_user_id", baidu_user_id);
                obj.put("baidu_channel_id", baidu_channel_id);
            }
            obj.put("accesstoken", mTencent.getAccessToken());
            obj.put("openid", mTencent.getOpenId());


            // Copies each profile field in as a string, replacing any key already set. For
            // example, {"nickname":"a","level":3} adds "nickname":"a" and "level":"3" next to
            // accesstoken and openid. A field that fails is logged and skipped.
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    String value = values.getString(key);
                    obj.put(key, value);
                } catch (JSONException e) {
                    Log.v("Exception", e.toString());
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String cleartext = obj.toString();

        String secrettext = "";
        try {
            // Same encryption as login(); if it fails, "endata" is sent empty.
            secrettext = CipherUtils.encrypt("YOUR_ENC_KEY", cleartext);
        } catch (Exception e) {
            Log.v("Exception", e.toString());
        }

        map.put("endata", secrettext);
        //request the url with POST method
        String url = "https://api.example/";

        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder = (PostFormBuilder) builder.headers(BaseRequest.getRequestHeaders());
        builder.params(map);
        // Only onResponse is overridden, so network errors fall to JsonResponseCallBack's default
        // handling; this path shows no progress dialog.
        builder.build()
                .execute(new JsonResponseCallBack() {

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        parseQQInfo(response);
                    }
                });
    }

    /**
     * Handles the reply to the QQ login request; the reply's "info_type" chooses the next step.
     */
    protected void parseQQInfo(String result) {

        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(result);

        // A reply that cannot be parsed shows the generic network error string.
        if (jsonResponse == null) {
            Toast.makeText(this, R.string.neterr, Toast.LENGTH_SHORT).show();
            return;
        }
        if (jsonResponse.getState() != 200) {
            String msg = jsonResponse.getMsg();
            // An empty or missing server message is replaced by the generic neterr string, so the
            // toast is never blank.
            if (msg == null || TextUtils.isEmpty(msg)) {
                msg = this.getString(R.string.neterr);
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {


            String data = jsonResponse.getData();

            try {


                JSONObject obj = new JSONObject(data);
                // A missing "info_type", or a value other than "090" or "qq" (compared ignoring
                // case), does nothing and leaves the screen open.
                if (obj.has("info_type")) {
                    String info_type = obj.getString("info_type");
                    // Does the same save and broadcast as password login, but stores no token
                    // preferences, ignores comefrom, and returns "succeed"="200" with RESULT_OK.
                    if (info_type.equalsIgnoreCase("090")) {
                        Gson gson = new Gson();
                        User user = gson.fromJson(obj.toString(), User.class);
                        Cs090Application.getInstance().setUser(user);
                        eventbus.post(new SaveUser(user));
                        DialogUtil.showToast(this, getResources().getString(R.string.promopt_login_ok));
                        sendLoginSuccessBroadCast();
                        Cs090Application.saveLogin(true);
                        Intent intent=new Intent();
                        intent.putExtra("succeed","200");
                        setResult(RESULT_OK,intent);
                        finish();
                    } else if (info_type.equalsIgnoreCase("qq")) {
                        // Converts the data into UserDataFast for RegistByThirdpartyActivity; when
                        // toBean returns null, nothing happens.
                        final UserDataFast mDataFast = UserDataFast.toBean(obj);
                        if (mDataFast != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("USERDATA_FAST", mDataFast);
                            ActivityUtil.jumpForResult(this, RegistByThirdpartyActivity.class, REQUEST_THIRDPARTYLOGIN, bundle);
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Sent through LocalBroadcastManager, so it stays inside this app; the action matches the
     * receiver registered in onCreate.
     */
    private void sendLoginSuccessBroadCast() {
        Intent intent = new Intent("com.cs090.android.loginorout");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LoginActivity.this);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ends the Tencent session whatever the registration result, so loginbyqq's next call
        // takes the fresh-login branch; only RESULT_OK also closes this screen.
        if (requestCode == REQUEST_THIRDPARTYLOGIN) {
            if (resultCode == RESULT_OK) {
                mTencent.logout(this);
                finish();
            } else {
                mTencent.logout(this);
            }
        } else {
            // Hands results with this request code, or any RESULT_OK result, to the Tencent SDK,
            // which delivers the login outcome to qqloginListener.
            if (requestCode == 10100 ||
                    resultCode == RESULT_OK) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqloginListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates and initialises the dialog once, then reuses it; the isShowing check stops it being
     * shown twice.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.init();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.showDialog();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so both network
     * callbacks can call it.
     */
    protected void dissMissProgressDialog() {
        if (progressDialog != null&&progressDialog.isShowing()) {
            progressDialog.dismissDialog(progressDialog);
        }
    }
}
