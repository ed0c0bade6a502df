/*
 * Shows the first-run guide as three pages in a ViewPager, with a transparent status bar on API
 * 21+ and swipe-back disabled. Tapping the last page opens WelcomeActivity, saves the current
 * version name under "isfirstinstall", asks the server once to turn push notifications on, and
 * closes the guide. Page statistics are sent to Baidu Mobile Stats between onResume and onPause.
 */
package com.cs090.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.ViewPagerAdapter;
import com.cs090.android.baseactivities.UIActivity;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.SharedprefUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidepageActivity extends UIActivity {
    private ViewPager viewpager;
    private ViewPagerAdapter adapter;
    private List<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // The layout-stable and layout-fullscreen flags let the content draw behind the
            // transparent status bar.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setSwipeBackEnable(false);

        initView();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "首次启动引导页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "首次启动引导页");
    }

    private ImageView[] dots;
    private int currentPage;
    private LinearLayout navLine;

    private void init() {
        currentPage = 0;
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.item_nav_1, null);
        View view2 = inflater.inflate(R.layout.item_nav_2, null);
        View view3 = inflater.inflate(R.layout.item_nav_3, null);
        View view4 = inflater.inflate(R.layout.item_nav_4, null);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        // The adapter pages through the three views in the order they were added, so view4 is the
        // last page.
        adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);

        final String vername = DeviceUtil.getVersionName(GuidepageActivity.this);
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuidepageActivity.this, WelcomeActivity.class);
                startActivity(intent);
                // Stores the version name, not a boolean, so the stored value records which
                // version's guide was completed.
                SharedprefUtil.save(GuidepageActivity.this, "isfirstinstall", vername);
                // The push request is sent asynchronously and finish follows right away, so the
                // response is handled after this screen starts closing.
                resetSwitchState();
                finish();
            }
        });

    }

    private void initView() {
        viewpager = (ViewPager) findViewById(R.id.vPager);
        navLine = (LinearLayout) findViewById(R.id.bottom);
    }

    /**
     * 首次确保推送开关为开
     */
    private void resetSwitchState() {
        // Defaults to true and becomes false only in onResponse, so a failed request leaves it
        // true.
        boolean shouldReset = SharedprefUtil.getBoolean(this, "shouldreset", true);
        if (shouldReset) {
            String baidu_user_id = SharedprefUtil.getString(this, "com.cs090.baidu_user_id",
                    "tempappid0000001");
            String baidu_channel_id = SharedprefUtil.getString(this, "com.cs090.baidu_channel_id",
                    "tempchannelId0000001");
            // If the stored user id still equals the default passed to getString, no request is
            // sent.
            if (!baidu_user_id.equals("tempappid0000001")) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("apiname", "user");
                map.put("method", "set_push_switch");

                // The parameters are packed by BaseRequest.getEnData and sent as "endata", next to
                // the plain "apiname" and "method" fields. A token is added only when a user
                // object exists.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("baidu_user_id", baidu_user_id);
                    obj.put("baidu_channel_id", baidu_channel_id);
                    obj.put("switch", "1");// 开
                    User user = Cs090Application.getInstance().getUser_2();
                    if (user != null)
                        obj.put("token", user.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String endData = BaseRequest.getEnData(obj);
                map.put("endata", endData);
                OkHttpUtils.post()//
                        .url("https://api.app.example/")//
                        .headers(BaseRequest.getRequestHeaders())//
                        .params(map)//
                        .build()//
                        .execute(new JsonResponseCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                SharedprefUtil.saveBoolean(GuidepageActivity.this, "shouldreset", false);
                            }

                            @Override
                            public String parseNetworkResponse(Response response, int id) throws IOException {
                                return super.parseNetworkResponse(response, id);
                            }
                        });
            }
        }
    }

    /**
     * Rebuilds the indicator with one equally weighted dot per page and a 10 px right margin. The
     * disabled state marks the current page, and a page-change listener keeps it in sync.
     */
    private void initDot(int size) {

        navLine.removeAllViews();
        // 加入底部的点
        dots = new ImageView[size];
        LinearLayout.LayoutParams lpdot = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        lpdot.setMargins(0, 0, 10, 0);
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(this);
            dot.setLayoutParams(lpdot);
            dot.setBackgroundResource(R.drawable.dot);
            dots[i] = dot;

            navLine.addView(dot);
        }
        dots[currentPage].setEnabled(false);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                setCurrentDot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Ignores positions outside the page range and the page already marked. For example, moving
     * from page 0 to page 2 disables dots[2], re-enables dots[0] and sets currentPage to 2.
     */
    protected void setCurrentDot(int position) {
        if (position >= 0 && position <= views.size() - 1
                && currentPage != position) {
            dots[position].setEnabled(false);
            dots[currentPage].setEnabled(true);

            currentPage = position;
        }

    }

}
