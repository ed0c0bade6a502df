/*
 * Asks the logged-in user for their password and checks it by posting an encrypted login request;
 * on success it opens LogoutActivity. init must be called before show, because it sets the
 * content, sizes the window and attaches this class as the click listener for ok and cancel. The
 * request also carries push ids from BaiduInfo. These come from the application, then the local
 * database, then fixed defaults.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.LogoutActivity;
import com.cs090.android.activity.entity.BaiduInfo;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.CipherUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InpasswordDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Window window = null;
    TextView ok;
    TextView cancle;

    private static final int REQUEST_ADDFRIEND = 113;
    private String textdetail;
    EditText edpassword;
    /**
     * Taken from the application on each login call and used only to look up a stored BaiduInfo.
     */
    private DbUtils dbUtils;

    public InpasswordDialog(Context context) {
        super(context);
        this.context = context;
    }

    public String getTextdetail() {
        return textdetail;
    }

    public void setTextdetail(String textdetail) {
        this.textdetail = textdetail;
    }

    /**
     * The feature request must come before setContentView. Touches outside the window don't close
     * it, so it closes through cancel or a successful check.
     */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_inpassword);
        windowDeploy(0, 0);
        ok = (TextView) findViewById(R.id.ok);
        cancle = (TextView) findViewById(R.id.cancle);
        edpassword = (EditText) findViewById(R.id.edpassword);
        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    public void windowDeploy(int x, int y) {
        window = InpasswordDialog.this.getWindow(); //得到对话框
        window.setBackgroundDrawableResource(R.color.transparent); //设置窗口背景
        WindowManager.LayoutParams wl = window.getAttributes();
        //根据x，y坐标设置窗口需要显示的位置
        wl.x = x; //x小于0左移，大于0右移
        wl.y = y; //y小于0上移，大于0下移
        wl.gravity = Gravity.CENTER;  //设置重力

        //设置显示位置
        wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8F);
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle) {
            dismiss();
        } else {
            login(edpassword.getText().toString());
        }
    }

    /**
     * Encrypts userid, pwd and the BaiduInfo user and channel ids as JSON and posts them with
     * apiname=user and method=login. The dialog only closes when the server answers with state
     * 200.
     */
    private void login(final String password) {
        Cs090Application app = Cs090Application.getInstance();
        BaiduInfo baiduInfo = app.getBaiduInfo();
        dbUtils = app.getDbUtils();
        User user = app.getUser_2();
        // Falls back to the first BaiduInfo row in the database; a DbException is printed and
        // treated like no row.
        if (baiduInfo == null) {
            try {
                baiduInfo = dbUtils.findFirst(BaiduInfo.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // With nothing from the application or the database, a new BaiduInfo with fixed app and
        // channel ids is used; its user id is not set here.
        if (baiduInfo == null) {
            baiduInfo = new BaiduInfo();
            baiduInfo.setAppId("tempappid0000001");
            baiduInfo.setChannelId("tempchannelId0000001");
        }
        String s = "";
        JSONObject obj = new JSONObject();
        try {

            obj.put("userid", user.getUserid());
            obj.put("pwd", password);
            obj.put("baidu_user_id", baiduInfo.getUserId());
            obj.put("baidu_channel_id", baiduInfo.getChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String c = obj.toString();

        try {
            // If encryption throws, the request is still sent, with s still at its initial value.
            s = CipherUtils.encrypt("DES_KEY_", c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("apiname", "user");
        params.put("method", "login");
        params.put("endata", s);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.service.example/");
        postFormBuilder.headers(BaseRequest.getRequestHeaders());
        postFormBuilder.params(params).build().execute(new JsonResponseCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The dialog stays open after a network error, so the user can try again.
                Toast.makeText(context, "网络异常，请稍候尝试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
                // A null parse result is ignored silently; any state other than 200 shows the
                // server's message and keeps the dialog open.
                if (json != null) {
                    if (json.getState() == 200) {
                        // 跳转到注销页
                        context.startActivity(new Intent(context, LogoutActivity.class));
                        dismiss();
                    } else {
                        Toast.makeText(context, json.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
