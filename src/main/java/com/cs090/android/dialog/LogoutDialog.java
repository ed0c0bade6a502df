/*
 * Confirms and carries out cancellation of the signed-in account. init builds the dialog and wires
 * its two buttons. Confirming posts the user's mid, encrypted with CipherUtils, as a user/cancel
 * API call. On a state-200 reply it opens LogoutActivity, dismisses, and runs logout, which wipes
 * the locally stored user and session data once LogoutRequest calls back, then returns to
 * MainActivity. Network errors and non-200 replies only show a toast and leave the dialog open.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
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
import com.cs090.android.activity.MainActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.LogoutRequest;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.SharedprefUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutDialog extends Dialog implements View.OnClickListener {
    private final static int REQUEST_ADDFRIEND = 113;
    private Window window = null;
    Cs090Application app = Cs090Application.getInstance();
    TextView cancle, ok;
    EditText edpassword;
    private Context context;
    private String textdetail;
    private DbUtils dbUtils;

    public LogoutDialog(Context context) {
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
     * Must run before show; windowDeploy comes after setContentView so the window already holds
     * its content. Touches outside do not close it, so only the buttons do.
     */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout);
        windowDeploy(0, 0);
        ok = (TextView) this.findViewById(R.id.ok);
        cancle = (TextView) this.findViewById(R.id.cancle);
        edpassword = (EditText) this.findViewById(R.id.edpassword);

        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    public void windowDeploy(int x, int y) {

        window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = x;
        wl.y = y;

        wl.gravity = Gravity.CENTER;
        // Width is 80% of the screen width: a 1080 px wide screen gives 864 px.
        wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        window.setAttributes(wl);
    }

    /**
     * Only ok and cancle get this listener, so any id other than cancle means confirmation.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.cancle) {
            dismiss();
        } else {
            cancle();
        }
    }

    /**
     * Needs app.getUser_2() to return a user. If building the JSON or encrypting fails, the error
     * is only printed, and the request still goes out; after an encryption failure endata is the
     * empty string.
     */
    private void cancle() {
        User user = app.getUser_2();
        JSONObject obj = new JSONObject();
        try {
            obj.put("mid", user.getMid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String key = "CHANGE_ME";
        String endata = obj.toString();
        String result = "";
        try {
            result = CipherUtils.encrypt(key, endata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apiname and method select the server action, and endata carries the encrypted payload.
        Map<String, String> params = new HashMap<String, String>();
        params.put("apiname", "user");
        params.put("method", "cancel");
        params.put("endata", result);
        OkHttpUtils
                .post()
                .url("https://api.portal.example/")
                .headers(BaseRequest.getRequestHeaders())
                .params(params)
                .build()
                .execute(new JsonResponseCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Toast.makeText(context, "网络异常，请稍候尝试", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JsonResponse json = ParseBaseResponse
                                .parseJsonResponse(response);
                        // When parsing yields null, nothing happens and the dialog stays open.
                        if (json != null) {
                            if (json.getState() == 200) {
                                context.startActivity((new Intent(context,
                                        LogoutActivity.class)));
                                LogoutDialog.this.dismiss();
                                Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT)
                                        .show();
                                // Local sign-out follows only a successful cancel, after the
                                // dialog is gone.
                                logout();
                            } else {
                                Toast.makeText(context, json.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void logout() {
        LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest
                .setLogOutSuccessListenner(new LogoutRequest.LogOutSuccessListenner() {
                    @Override
                    public void onLogOutSF(boolean isSuccess) {
                        // Runs regardless of isSuccess: the User table is dropped and recreated
                        // empty, the in-memory user is cleared and a local broadcast is sent. A
                        // DbException skips the rest of this block, broadcast included, but the
                        // token is still cleared and MainActivity still opened.
                        DbUtils dbUtils = app.getDbUtils();
                        try {
                            dbUtils.dropTable(User.class);
                            dbUtils.createTableIfNotExist(User.class);
                            app.setUser(null);
                            Intent intent = new Intent("com.cs090.android.loginorout");
                            LocalBroadcastManager
                                    localBroadcastManager = LocalBroadcastManager
                                    .getInstance(context);
                            localBroadcastManager.sendBroadcast(intent);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        SharedprefUtil.save(context, "usertoken", null);
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
					}
				});
        logoutRequest.logout(context);
        // These two preferences are written right after logout(context) is called, without waiting
        // for the listener.
        SharedprefUtil.saveString(context, "wap_spaceurl", "");
        SharedprefUtil.saveBoolean(context, "isclearcache", true);
    }
}
