/*
 * Removes the phone number from the logged-in account in two steps: first it requests a
 * verification code for the number, then it submits that code. onCreate reads two numbers from the
 * launching intent: "tel", which is only displayed, and "realtel", which is sent to the server. It
 * then binds the views and wires up the back and get-code buttons. Both requests build a JSON
 * body, encrypt it with CipherUtils into the "endata" parameter and post it with apiname and
 * method parameters. A parsed state of 200 counts as success, and a successful unbind returns
 * RESULT_OK to the caller.
 */
package com.cs090.android.activity.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.CountDownTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindPhone extends BaseActivity {

    /**
     * Shows the "tel" extra, which need not equal realtel, the number actually used in requests.
     */
    @BindView(R.id.regist_phone)
    TextView regist_phone;

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.menu)
    TextView menu;

    @BindView(R.id.regist_verification)
    EditText regist_verification;

    @BindView(R.id.regist_get_verification)
    CountDownTextView mGetVerification;

    /**
     * Number from the "realtel" extra, put under "mobile" in both encrypted bodies; if the extra
     * is missing it is null, and JSONObject.put with a null value leaves the key out.
     */
    private String realtel;

    /**
     * Reached through the debouncing click listener that the generated binding attaches to
     * R.id.sure.
     */
    @OnClick(R.id.sure)
    public void surez() {
        sures();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_bind_phone);
        String tel=getIntent().getStringExtra("tel");
        realtel=getIntent().getStringExtra("realtel");
        // Binding must follow setContentView so the views exist, and must precede the field uses
        // below, which would otherwise hit null fields.
        ButterKnife.bind(this);
        regist_phone.setText(tel);
        initData();
    }
    private void initData() {
        Typeface typeface=StrUtils.getIconTypeface(this);
        back.setTypeface(typeface);
        menu.setText("");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same value, 60, is passed again to startCountDownTimer once a code request succeeds.
        mGetVerification.setTotalTime(60);
        mGetVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifiCode();
            }
        });
    }
    /**
     * Builds the body {"mobile": realtel}, encrypts it and posts it with method get_authcode. Only
     * a state of 200 starts the countdown on the get-code view; any other state shows the server's
     * msg.
     */
    private void getVerifiCode() {
        Map<String,String> map=new HashMap<>();
        map.put("apiname", "user");
        map.put("method","get_authcode");
        //加密数据体
        JSONObject obj=new JSONObject();
        try {
            obj.put("mobile",realtel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the put failed, c is "{}"; if encryption throws, s stays empty and the request is
        // still sent with an empty endata.
        String c=obj.toString();
        String s="";
        try {
            s=CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER",c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("endata",s);
        OkHttpUtils.post()
                .url("https://api.service.example/")
                .headers(BaseRequest.getRequestHeaders())
                .params(map)
                .build()
                .execute(new JsonResponseCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JsonResponse j=ParseBaseResponse.parseJsonResponse(response);
                        // The countdown starts only after the server accepts the request, so a
                        // failed request leaves the button in its earlier state.
                        if(j.getState()==200){
                            mGetVerification.startCountDownTimer(60);
                        }else {
                            Toast.makeText(UnBindPhone.this,j.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }
    /**
     * Checks that the trimmed code is non-empty, then posts the untrimmed code and realtel with
     * method unbind_mobile and the current user's token.
     */
    private  void  sures()
    {
        String authcode=regist_verification.getText().toString();
        // A code of only spaces is rejected here with a toast, and no request is sent.
        if (TextUtils.isEmpty(authcode.trim())){
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
        }else {
            Map<String,String> map=new HashMap<>();
            map.put("apiname", "user");
            map.put("method","unbind_mobile");
            // The token goes as a plain parameter beside the encrypted body, not inside it.
            map.put("token",Cs090Application.getInstance().getUser_2().getToken());
            //加密数据体
            JSONObject obj=new JSONObject();
            try {
                obj.put("authcode",authcode);
                obj.put("mobile",realtel);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String c=obj.toString();
            String s="";
            try {
                s=CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER",c);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("endata",s);
            OkHttpUtils.post()
                    .url("https://api.service.example/")
                    .headers(BaseRequest.getRequestHeaders())
                    .params(map)
                    .build()
                    .execute(new JsonResponseCallBack() {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            JsonResponse jsonResponse=ParseBaseResponse.parseJsonResponse(response);
                            // On 200 the caller gets RESULT_OK and this screen closes; otherwise
                            // the server's msg is shown and the screen stays open for another try.
                            if (jsonResponse.getState()==200){
                                Toast.makeText(UnBindPhone.this,"解绑成功",Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                Toast.makeText(UnBindPhone.this,jsonResponse.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
