/*
 * Shows a static "about us" screen with a back control, the installed version name, a tappable
 * phone number and two rows that open XieyiDetailActivity. The two rows differ only in the "id"
 * extra they send, 1 or 2. onResume and onPause bracket each visit with a Baidu StatService page
 * start and end under the same page label.
 */
package com.cs090.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.StrUtils;

/********************************************
 * 模块介绍：关于我们
 ********************************************/
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initView();
    }

    private void initView() {
        // The typeface from StrUtils is applied only to the back TextView, so its text renders in
        // that font while the title keeps the default.
        Typeface tf = StrUtils.getIconTypeface(this);

        TextView back = (TextView) findViewById(R.id.back);
        View view = findViewById(R.id.menu);
        TextView title = (TextView) findViewById(R.id.title);
        TextView tvphone = (TextView) findViewById(R.id.about_us_phone);
        title.setText("关于我们");
        back.setTypeface(tf);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE rather than GONE hides the menu view but keeps its space in the header layout.
        view.setVisibility(View.INVISIBLE);
        TextView version = (TextView) findViewById(R.id.about_us_version);
        version.setText(DeviceUtil.getVersionName(this));
        tvphone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number dialled comes from the about_us_phone string resource, not from the
                // text shown in tvphone.
                ActivityUtil.call(AboutUsActivity.this, getString(R.string.about_us_phone));
            }
        });

        findViewById(R.id.ll_yhxy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "id" extra is all that tells XieyiDetailActivity which entry was tapped;
                // this row sends 1 and ll_ystk sends 2.
                startActivity(new Intent(AboutUsActivity.this, XieyiDetailActivity.class).putExtra("id", 1));

            }
        });
        findViewById(R.id.ll_ystk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, XieyiDetailActivity.class).putExtra("id", 2));

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        startPageToji();
    }

    @Override
    protected void onPause() {
        super.onPause();
        endPageToji();
    }

    /**
     * The label must match the one passed to onPageEnd exactly, or StatService cannot pair the
     * start with its end.
     */
    public void startPageToji() {
        StatService.onPageStart(this, "关于我们");
    }

    public void endPageToji() {
        StatService.onPageEnd(this, "关于我们");
    }
}
