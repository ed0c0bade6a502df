/*
 * Shows a centered agreement dialog that renders textdetail as HTML in a WebView, with ok and
 * cancle buttons. Callers set textdetail, call init, then show. Pressing ok stores a true
 * isprivacy flag through SharedprefUtil and starts AppStartActivity. Pressing cancle opens a
 * Userneed2Dialog with a fixed reminder text on top of this one.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.cs090.android.R;
import com.cs090.android.activity.AppStartActivity;
import com.cs090.android.util.SharedprefUtil;

public class UserneedDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Window window = null;
    private WebView webview;
    private String textdetail;
    private static final int REQUEST_ADDFRIEND = 113;

    public UserneedDialog(Context context) {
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
     * Wraps the body in a full page whose viewport meta fits it to the device width and whose
     * style caps images at 100% of that width with auto height, so wide images scale down rather
     * than overflow the dialog.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>"
                + "</head>";

        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * textdetail must be set first, since it is loaded into the WebView here; the feature request
     * precedes setContentView as the platform requires.
     */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_userneed);

        windowDeploy(0, 0);

        View ok = findViewById(R.id.ok);
        View cancle = findViewById(R.id.cancle);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.setBackgroundColor(0);
        // 设置背景色透明
        webview.getBackground().setAlpha(0);
        // A null base URL loads the wrapped page as inline UTF-8 HTML.
        webview.loadDataWithBaseURL(null, getHtmlData(textdetail), "text/html", "utf-8", null);
        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    public void windowDeploy(int x, int y) {
        window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        wl.gravity = Gravity.CENTER;
        // 80% of the screen width, so a 720px-wide screen gives 576px.
        wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8F);
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        switch (clkId) {
            case R.id.ok:
                // The agreement is saved as isprivacy=true before AppStartActivity is started.
                SharedprefUtil.saveBoolean(context, "isprivacy", true);
                context.startActivity(new Intent(context, AppStartActivity.class));
                break;
            case R.id.cancle:
                Userneed2Dialog dialog2 = new Userneed2Dialog(context);
                dialog2.setTextdetail("示例生活仅会将您的信息用于提供服务和改善体验，我们将全力保障您的信息安全，请同意后使用。");
                dialog2.init();
                dialog2.windowDeploy(0, 0);
                dialog2.show();
                break;
        }

    }

    public void setContent(String content) {

    }
}
