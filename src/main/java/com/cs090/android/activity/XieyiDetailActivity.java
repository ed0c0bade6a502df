/*
 * Shows one of two fixed texts in a WebView, chosen by the id extra, with a title and a statistics
 * page name that match the chosen text. The HTML is built in memory and loaded with no base URL,
 * so the page needs no network. pageName is set in onCreate, which always runs before onResume and
 * onPause use it.
 */
package com.cs090.android.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.StrUtils;

/********************************************
 * 模块介绍：协议详情
 * The "id" extra chooses the text: 1 the user agreement (用户协议), 2 the privacy policy (隐私政策).
 ********************************************/
public class XieyiDetailActivity extends BaseActivity {

    public static final int ID_USER_AGREEMENT = 1;
    public static final int ID_PRIVACY_POLICY = 2;

    private String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi_detail);
        // A missing extra gives 1, and any value other than 2, for example 0 or 3, also shows the
        // user agreement through the else branch.
        int id = getIntent().getIntExtra("id", ID_USER_AGREEMENT);
        Typeface tf = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        View menu = findViewById(R.id.menu);
        WebView webView = (WebView) findViewById(R.id.webview);
        back.setTypeface(tf);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menu.setVisibility(View.INVISIBLE);
        String body;
        if (id == ID_PRIVACY_POLICY) {
            pageName = "隐私政策";
            body = "<p>我们重视您的个人信息保护。</p>"
                    + "<p>1. 我们收集的信息：注册时的用户名、手机号；为生成设备标识读取的设备信息；您发布的内容与图片；"
                    + "在您使用定位、拍照、扫码时的位置与相机数据。</p>"
                    + "<p>2. 信息的使用：仅用于提供和改善论坛、本地圈、供求、消息推送等服务，不会出售给第三方。</p>"
                    + "<p>3. 信息的分享：仅在您主动分享到微信、QQ、微博时，向相应平台提供您选择分享的内容。</p>"
                    + "<p>4. 您的权利：您可以修改个人资料、解绑第三方帐号，也可以在“帐号设置”中注销帐号。</p>";
        } else {
            pageName = "用户协议";
            body = "<p>欢迎您注册并使用本应用的服务。</p>"
                    + "<p>1. 帐号：您应使用真实有效的手机号注册，并妥善保管帐号和密码。</p>"
                    + "<p>2. 内容：您在论坛、本地圈、供求中发布的内容应遵守法律法规，不得发布违法、侵权或虚假信息。</p>"
                    + "<p>3. 服务：我们可能根据需要调整服务内容，并在应用内公告。</p>"
                    + "<p>4. 注销：您可以随时申请注销帐号，注销后帐号内的信息将被删除且无法恢复。</p>";
        }
        title.setText(pageName);
        // Together with the utf-8 passed to loadDataWithBaseURL, this makes the WebView decode the
        // Chinese text as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The viewport meta makes the page as wide as the device at scale 1, so the text is not
        // shown zoomed out; the h3 heading repeats the title.
        webView.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body><h3>"
                + pageName + "</h3>" + body + "</body></html>", "text/html", "utf-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, pageName);
    }
}
