/*
 * Account settings screen: onCreate sends a logged-out user to LoginActivity and stops; otherwise
 * it wires each row to onClick. onClick opens the password, phone or unbind screens, starts a
 * WeChat authorisation, or shows a password dialog. onResume refreshes the phone number every time
 * the screen comes back, so a change made in UpdateUserPhone shows without recreating the
 * activity. It also opens a StatService page that onPause closes under the same name. If the user
 * logs out while the screen is open, updateWhenUserLoginOrLogOut closes it.
 */
package com.cs090.android.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.InpasswordDialog;
import com.cs090.android.entity.User;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/********************************************
 * 模块介绍：帐号设置
 * Password, bound phone, bound QQ/WeChat accounts, binding WeChat to this account, and
 * closing the account (password check first, then LogoutActivity).
 ********************************************/
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvPhone;
    /**
     * Created lazily on the first cancel-account press, reused on later presses, and dismissed in
     * onDestroy.
     */
    private InpasswordDialog inpasswordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish does not end onCreate, so the return is what skips building the layout for an
        // activity that is already closing.
        if (Cs090Application.getInstance().getUser_2() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_user_setting);
        Typeface tf = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        View menu = findViewById(R.id.menu);
        back.setTypeface(tf);
        back.setOnClickListener(this);
        title.setText("帐号设置");
        menu.setVisibility(View.INVISIBLE);
        // Only looked up here; its text is set in onResume so that it stays current.
        tvPhone = (TextView) findViewById(R.id.us_phone_value);
        findViewById(R.id.us_password).setOnClickListener(this);
        findViewById(R.id.us_phone).setOnClickListener(this);
        findViewById(R.id.us_unbind).setOnClickListener(this);
        findViewById(R.id.us_bindwx).setOnClickListener(this);
        findViewById(R.id.us_cancel_account).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = Cs090Application.getInstance().getUser_2();
        // TextUtils.isEmpty treats null and "" alike, so either case shows 未绑定 instead of a blank
        // value.
        if (user != null) {
            tvPhone.setText(TextUtils.isEmpty(user.getMobile()) ? "未绑定" : user.getMobile());
        }
        // The page name must match the one passed to onPageEnd in onPause, or the statistics pair
        // does not close.
        StatService.onPageStart(this, "帐号设置");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "帐号设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.us_password:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.us_phone:
                startActivity(new Intent(this, UpdateUserPhone.class));
                break;
            case R.id.us_unbind:
                startActivity(new Intent(this, UnBindActivity.class));
                break;
            case R.id.us_bindwx:
                bindWeixin();
                break;
            case R.id.us_cancel_account:
                // init runs only once, right after construction; later presses just show the same
                // dialog again.
                if (inpasswordDialog == null) {
                    inpasswordDialog = new InpasswordDialog(this);
                    inpasswordDialog.init();
                }
                inpasswordDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * WeChat authorisation with "wbcome" set, so WXEntryActivity binds the answer to this account
     * instead of logging in with it.
     */
    private void bindWeixin() {
        if (Cs090Application.wxapi.isWXAppInstalled()) {
            // The flag is saved before sendReq because the answer arrives in another activity,
            // which can only read it from shared preferences.
            SharedprefUtil.saveBoolean(this, "wbcome", true);
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for the WeChat user's profile, not only a silent login code.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            Cs090Application.wxapi.sendReq(req);
        } else {
            Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        // The base handling runs first; this screen closes only when no user is left, not when a
        // different user logs in.
        if (Cs090Application.getInstance().getUser_2() == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity is destroyed, so its window is
        // not left attached to a dead activity.
        if (inpasswordDialog != null && inpasswordDialog.isShowing()) {
            inpasswordDialog.dismiss();
        }
        super.onDestroy();
    }
}
