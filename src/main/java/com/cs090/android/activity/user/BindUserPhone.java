/*
 * Binds a phone number to the current user in two steps: getVerifiCode asks for a code for the
 * typed number, then submit sends the number, the code and the user's token. Both requests put a
 * JSON payload, encrypted with CipherUtils, into the "endata" form field next to "apiname" and
 * "method". They post it with the shared request headers, parse the reply into JsonResponse and
 * treat state 200 as success. The typed number is cached in shared preferences under PHONE_KEY and
 * filled in the next time the screen opens. After a successful bind, the user's token and mobile
 * are updated, the user table is rewritten, and the screen finishes with RESULT_OK.
 */
package com.cs090.android.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.CountDownTextView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserPhone extends BaseActivity {
    /**
     * Read once in onCreate; when it is null, submit sends an empty payload.
     */
    private User user;
    private EventBus eventBus = EventBus.getDefault();
    private EditText ed_phone, ed_yanzhengma;

    /**
     * Starts counting down only after a code request succeeds.
     */
    private CountDownTextView mGetVerification;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_bind_user_phone);
        user = Cs090Application.getInstance().getUser_2();
        initView();
    }

    /**
     * Visible only while the phone field has text; after a focus change it also needs focus.
     */
    Button btn_clear1;

    private void initView() {
        Typeface typeface = StrUtils.getIconTypeface(this);
        final TextView back = (TextView) this.findViewById(R.id.back);
        TextView menu = (TextView) this.findViewById(R.id.menu);
        TextView tv_forget = (TextView) this.findViewById(R.id.tv_forget);
        TextView title = (TextView) this.findViewById(R.id.title);
        View iv_phone = this.findViewById(R.id.iv_phone);
        View iv_callqq = this.findViewById(R.id.iv_callqq);
        btn_clear1 = (Button) this.findViewById(R.id.clear1);
        ed_phone = (EditText) this.findViewById(R.id.regist_phone);
        ed_yanzhengma = (EditText) this.findViewById(R.id.regist_verification);
        mGetVerification = (CountDownTextView) this.findViewById(R.id.regist_get_verification);

        back.setTypeface(typeface);

        menu.setText("绑定");

        title.setText("绑定手机号码");

        //设置缓存的手机号码
        String phone = SharedprefUtil.getString(this, PHONE_KEY, "");
        // Fills in the number saved by the last submit attempt.
        if (!TextUtils.isEmpty(phone)) {
            ed_phone.setText(phone);
        }
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        iv_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.call(BindUserPhone.this, BindUserPhone.this.getString(R.string.about_us_phone));
            }
        });

        tv_forget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindUserPhone.this, AppWebView.class);
                intent.putExtra("url", "http://m.localapp.example/?mod=findpwd&fromapp=2");
                startActivity(intent);
            }
        });

        iv_callqq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + BindUserPhone.this.getString(R.string.about_us_qq);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //绑定
               submit();
            }
        });

        btn_clear1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button again.
                ed_phone.getText().clear();
            }
        });
        ed_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StrUtils.areNotEmpty(s.toString())) {
                    btn_clear1.setVisibility(View.VISIBLE);
                } else {
                    btn_clear1.setVisibility(View.INVISIBLE);
                }
            }
        });
        ed_phone.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                EditText et = (EditText) v;
                // Losing focus hides the button even when there is text; regaining focus shows it
                // only if the field is not empty.
                if (hasFocus && StrUtils.areNotEmpty(et.getText().toString())) {
                    btn_clear1.setVisibility(View.VISIBLE);
                } else {
                    btn_clear1.setVisibility(View.INVISIBLE);
                }

            }
        });

        mGetVerification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifiCode();
            }
        });


    }

    /**
     * Shared-preferences key for the cached number; clearCache also removes it.
     */
    private final String PHONE_KEY = "phone";

    private void submit() {
        // Only an empty number is rejected; the code field is sent without any check.
        String phone = ed_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            //缓存已经填写过的手机号码
            SharedprefUtil.saveString(this, PHONE_KEY, phone);
            Map<String, String> map = new HashMap<>();
            map.put("apiname", "user");
            map.put("method", "myauth_mobile");
            JSONObject obj = new JSONObject();
            // Without a user, mobile, code and token are all left out, so the encrypted payload is
            // an empty object.
            if (user != null) {
                try {
                    obj.put("mobile", ed_phone.getText().toString());
                    obj.put("authcode", ed_yanzhengma.getText().toString());
                    obj.put("token", user.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The whole payload travels as the single "endata" field; if encryption throws, an
            // empty string is sent instead.
            String c = obj.toString();
            String s = "";
            try {
                s = CipherUtils.encrypt("YOUR_CIPHER_KEY", c);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("endata", s);


            OkHttpUtils.post()
                    .url("https://api.localapp.example/")
                    .headers(BaseRequest.getRequestHeaders())
                    .params(map)
                    .build()
                    .execute(new JsonResponseCallBack() {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                            // State 200 means the number is bound; any other state shows the
                            // server's message and keeps the screen open.
                            if (jsonResponse.getState() == 200) {

                                Cs090Application.getInstance().getUser_2().getToken();
                                Toast.makeText(BindUserPhone.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                String data = jsonResponse.getData();
                                try {
                                    JSONObject obj = new JSONObject(data);
                                    String token1;
                                    DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
                                    // Reads the user from the application again rather than using
                                    // the field captured in onCreate.
                                    User user = Cs090Application.getInstance().getUser_2();
                                    // When the reply carries a new token, it replaces the token in
                                    // memory and in the database; the bound mobile is kept with it.
                                    if (obj.has("token")) {
                                        token1 = obj.getString("token");
                                        Cs090Application.getInstance().updateUser(token1);
                                        if (user != null) {
                                            user.setToken(token1);
                                        }
                                    }
                                    //保存更新完的User到数据库中
                                    if (user != null) {
                                        // phone is the text read when submit started, captured by
                                        // this callback, not the field's current text.
                                        user.setMobile(phone);
                                        try {
                                            // The table is emptied before saving, so only this
                                            // single user row remains.
                                            dbUtils.deleteAll(User.class);
                                            dbUtils.save(user);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The result is set even when the reply data was not valid JSON,
                                // because that catch only logs.
                                setResult(RESULT_OK);
                                finish();

                            } else {
                                Toast.makeText(BindUserPhone.this, jsonResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }

    /**
     * The two requests here handle their replies in their own callbacks.
     */
    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);

    }


    /**
     * 获取验证码
     */
    private void getVerifiCode() {
        String phone = ed_phone.getText().toString();
        // An empty number stops here with a toast, so no request is sent and the countdown does
        // not start.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("apiname", "user");
            map.put("method", "get_authcode");
            JSONObject obj = new JSONObject();
            try {
                obj.put("mobile", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String c = obj.toString();
            String s = "";
            try {
                s = CipherUtils.encrypt("YOUR_CIPHER_KEY", c);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("endata", s);

            OkHttpUtils.post().url("https://api.localapp.example/").headers(BaseRequest.getRequestHeaders()).params(map).build().execute(new JsonResponseCallBack() {
                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    JsonResponse j = ParseBaseResponse.parseJsonResponse(response);
                    if (j.getState() != 200) {
                        Toast.makeText(BindUserPhone.this, j.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // The countdown starts only after the server accepts the request; 60 is
                        // passed to startCountDownTimer.
                        mGetVerification.startCountDownTimer(60);
                    }
                }
            });
        }

    }

    private void clearCache() {
        // Removes the cached number, so the field is no longer filled in on the next open.
        SharedprefUtil.resetByKey(this, PHONE_KEY);
    }

}
