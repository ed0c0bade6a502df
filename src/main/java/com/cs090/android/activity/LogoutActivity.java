/*
 * Shows the account about to be closed and opens LogoutDialog when the user applies, building the
 * dialog on the first tap and reusing it after that. The screen needs a logged-in user: it closes
 * at once if there is none, and it closes again when the base class reports a login change that
 * leaves no user. Page timing for statistics runs from onResume to onPause under the name 注销帐号.
 */
package com.cs090.android.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.LogoutDialog;
import com.cs090.android.entity.User;
import com.cs090.android.util.StrUtils;

/********************************************
 * 模块介绍：注销帐号
 * Reached from InpasswordDialog once the password is confirmed. It explains what closing the
 * account means; "申请注销" opens LogoutDialog, which cancels the account on the server and logs
 * out. The screen closes when the logout broadcast reports that no one is logged in.
 ********************************************/
public class LogoutActivity extends BaseActivity {

    private LogoutDialog logoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_account);
        Typeface tf = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        View menu = findViewById(R.id.menu);
        TextView account = (TextView) findViewById(R.id.tv_logout_account);
        TextView apply = (TextView) findViewById(R.id.tv_logout_apply);
        back.setTypeface(tf);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the menu but keeps its space in the title bar.
        menu.setVisibility(View.INVISIBLE);
        title.setText("注销帐号");
        User user = Cs090Application.getInstance().getUser_2();
        // With no user there is nothing to close; the return also stops the apply button from
        // being wired.
        if (user == null) {
            finish();
            return;
        }
        account.setText("将要注销的帐号：" + user.getUsername());
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once on the first tap; later taps show the same dialog.
                if (logoutDialog == null) {
                    logoutDialog = new LogoutDialog(LogoutActivity.this);
                    logoutDialog.init();
                }
                logoutDialog.show();
            }
        });
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        // Only a logout ends this screen; a login change that still leaves a user keeps it open.
        if (Cs090Application.getInstance().getUser_2() == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "注销帐号");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "注销帐号");
    }
}
