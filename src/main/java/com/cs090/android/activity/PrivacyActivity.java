/*
 * Decides at start-up whether to ask for agreement. If the isprivacy flag is already true, it
 * hands over to AppStartActivity and closes; otherwise it shows the agreement dialog over its own
 * layout. This class only reads the flag, and onStop checks it again so that, once the user has
 * agreed, the screen and its dialog close when the next screen covers them.
 */
package com.cs090.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.UserneedDialog;
import com.cs090.android.util.SharedprefUtil;

/********************************************
 * 模块介绍：启动时的隐私政策确认
 * Shown by IntentParseActivity when the app is opened without a link. Until the user has agreed
 * (SP "isprivacy"), the agreement is shown in UserneedDialog, whose "同意" starts AppStartActivity;
 * once agreed, the start goes straight on to AppStartActivity.
 ********************************************/
public class PrivacyActivity extends BaseActivity {

    private UserneedDialog userneedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedprefUtil.getBoolean(this, "isprivacy", false)) {
            startActivity(new Intent(this, AppStartActivity.class));
            // finish followed by return means the layout and the dialog are never built when
            // agreement already exists.
            finish();
            return;
        }
        setContentView(R.layout.activity_privacy_start);
        userneedDialog = new UserneedDialog(this);
        userneedDialog.setTextdetail(getPrivacyText());
        userneedDialog.init();
        // Back does not close the dialog: only "同意" or the cancel button answer it.
        userneedDialog.setCancelable(false);
        userneedDialog.show();
    }

    /**
     * The summary shown in the dialog; the full texts are in XieyiDetailActivity (id 1 and 2).
     */
    private String getPrivacyText() {
        return "<h3>用户协议与隐私政策</h3>"
                + "<p>感谢您使用本应用。在使用前，请您仔细阅读《用户协议》和《隐私政策》。</p>"
                + "<p>为向您提供论坛、本地圈、供求、消息推送等服务，我们会在您同意后使用存储权限保存图片与缓存，"
                + "使用设备信息生成设备标识，并在您使用相应功能时申请相机、位置等权限。</p>"
                + "<p>您可以在“关于我们”中随时查看《用户协议》和《隐私政策》。点击“同意”即表示您已阅读并同意上述内容。</p>";
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After the user agreed, AppStartActivity has taken over; this screen is not returned to.
        if (SharedprefUtil.getBoolean(this, "isprivacy", false)) {
            // The dialog is dismissed before finish so that it is not left attached to a closing
            // window.
            if (userneedDialog != null && userneedDialog.isShowing()) {
                userneedDialog.dismiss();
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "隐私政策");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "隐私政策");
    }
}
