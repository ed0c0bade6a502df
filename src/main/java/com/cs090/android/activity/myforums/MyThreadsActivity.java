/*
 * Shows the user's own threads in four swipeable tabs under a styled tab strip: posts, replies,
 * notices and ratings, each backed by its own fragment. onCreate must run initView before init and
 * initFragments. initFragments wires the adapter into the pager and strip that initView finds, and
 * it reads the titles and the havenew flag that init sets. The back button reports notices as read
 * before closing, and the menu button opens PubChooseFormActivity. onDestroy detaches the four
 * fragments.
 */
package com.cs090.android.activity.myforums;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.MyFragmentPagerAdapter;
import com.cs090.android.activity.forums.PubChooseFormActivity;
import com.cs090.android.activity.myforums.fragment.MyNoteThreadFragment;
import com.cs090.android.activity.myforums.fragment.MyPostThreadFragment;
import com.cs090.android.activity.myforums.fragment.MyReplyThreadFragment;
import com.cs090.android.activity.myforums.fragment.MyScoreThreadFragment;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyThreadsActivity extends BaseActivity implements View.OnClickListener {
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> tabtitles;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    // 是否直接打开提醒页
    private boolean havenew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mythread);
        setSwipeBackEnable(false);
        initView();
        init();
        initFragments();
    }

    private void initView() {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.white));
        pagerSlidingTabStrip.setDividerColor(Color.parseColor("#FFFFFF"));
        pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.light_orange));
        // Selected tab text reuses the orange indicator colour set just above.
        pagerSlidingTabStrip.setChoosedTextColor(pagerSlidingTabStrip.getIndicatorColor());
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setTabPaddingLeftRight(10);
        Typeface tf = Typeface.create(Typeface.DEFAULT, android.graphics.Typeface.NORMAL);
        pagerSlidingTabStrip.setTypeface(tf, 0);

        // Tab text size is 15dp converted to pixels for this screen's density.
        int textPx = ScreenUtil.dip2px(this, 15);
        pagerSlidingTabStrip.setTextSize(textPx);
        pagerSlidingTabStrip.setUnderlineHeight(1);

        int indicatorHeight = pagerSlidingTabStrip.getUnderlineHeight();
        // The indicator is four times whatever getUnderlineHeight reports for the underline set
        // just above.
        pagerSlidingTabStrip.setIndicatorHeight(indicatorHeight * 4);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 on each side covers all four tabs, so no tab fragment is torn down while
        // swiping.
        viewPager.setOffscreenPageLimit(4);// 设置最多保存4个实例

        TextView title = (TextView) findViewById(R.id.title);
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView menu = (ImageView) findViewById(R.id.menu);
        title.setText("我的帖子");

        StrUtils.getIconTypeface(this);

        back.setOnClickListener(this);
        menu.setOnClickListener(this);
    }

    private void init() {

        tabtitles = new ArrayList<String>();
        // Title order must match the fragment order in initFragments index by index, because the
        // adapter pairs them by position.
        tabtitles.add("发帖");
        tabtitles.add("回帖");
        tabtitles.add("提醒");
        tabtitles.add("评分");
        // A missing extra means false, so the pager opens on the first tab.
        havenew = getIntent().getBooleanExtra("havenew", false);
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new MyPostThreadFragment());
        fragments.add(new MyReplyThreadFragment());
        fragments.add(new MyNoteThreadFragment());
        fragments.add(new MyScoreThreadFragment());

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments,
                tabtitles);
        viewPager.setAdapter(myFragmentPagerAdapter);

        pagerSlidingTabStrip.setViewPager(viewPager);
        if (havenew) {
            // Index 2 is the notice tab (提醒), third in both the title and fragment lists.
            viewPager.setCurrentItem(2);
        }

    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        switch (clkId) {
            // Sends read_notice on back when a user is logged in and finishes straight away, without waiting for the reply.
            case R.id.back:
                // 阅读通知
                if (Cs090Application.getInstance().getUser_2() != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", Cs090Application.getInstance().getUser_2().getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("bbs", "read_notice", obj);
                }
                finish();
                break;
            case R.id.menu:
                Intent i = new Intent(this, PubChooseFormActivity.class);
                startActivity(i);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the four tab fragments from the support fragment manager before the activity
        // goes. commitAllowingStateLoss lets this commit go through even after state has been
        // saved.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            mFragmentTransaction.remove(fragments.get(i));
        }
        mFragmentTransaction.commitAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * Page name used by the Baidu statistics calls in onResume and onPause.
     */
    public String setActivtyTag() {
        return "我的帖子界面";
    }

    /** 安装第三方插件百度移动统计，固定死的 */

    @Override
    protected void onResume() {
        super.onResume();
        // 获取页面起始时间
        StatService.onPageStart(this, setActivtyTag());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 获取页面结束时间
        StatService.onPageEnd(this, setActivtyTag());

    }
    /** 安装第三方插件百度移动统计，固定死的 */

}
