/*
 * Builds the search-result screen: a back button, the keyword as title, a tab strip, and a pager
 * with one fragment per category. The tab strip is a CommonNavigator whose adapter makes one
 * colour-fading title per entry of mTitleDataList plus a sliding line under it.
 * ViewPagerHelper.bind then keeps strip and pager in step in both directions. Titles and fragments
 * are matched only by list index, so a new category needs an entry at the same position in both
 * lists. No result data passes through this activity.
 */
package com.cs090.android.activity.local_new.newsearch;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.adapter.MyStateFragmentPagerAdapter;
import com.cs090.android.activity.local_new.newsearch.itemfragment.EsfFragment;
import com.cs090.android.activity.local_new.newsearch.itemfragment.FangChanFragment;
import com.cs090.android.activity.local_new.newsearch.itemfragment.JiaJvFragment;
import com.cs090.android.activity.local_new.newsearch.itemfragment.LunTanFragment;
import com.cs090.android.activity.local_new.newsearch.itemfragment.RecommendFragment;
import com.cs090.android.activity.local_new.newsearch.itemfragment.RenCaiFragment;
import com.cs090.android.activity.local_new.newsearch.itemfragment.WenZhangFragment;
import com.cs090.android.baseactivities.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 全站搜索结果：IndexSearchActivity（from=1，首页搜索）带着 "keyword" 和 "fid" 打开。
 * 每个分类一页，页序即 main/search 的 type 序：推荐(全部)、论坛 2、文章 3、家居 4、房产 5、人才 6、二手房 7。
 * 各页的 fragment 自己从本界面的 intent 读关键词并请求。
 */
public class SearchListtem extends BaseActivity {

    /**
     * Tab labels; the size of this list is the tab count, and label i names fragment i.
     */
    private final ArrayList<String> mTitleDataList = new ArrayList<>(
            Arrays.asList("推荐", "论坛", "文章", "家居", "房产", "人才", "二手房"));
    /**
     * Kept as a field because the title click listeners, created later by the navigator, switch
     * its page.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_listtem);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A launch without the extra shows the generic title instead of an empty bar.
        String keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.title)).setText(keyword == null ? "搜索" : keyword);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The navigator asks this adapter for title views on demand; getCount ties the number of
        // titles to the label list.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // The title colour fades between grey and green as its page scrolls in or out.
                titleView.setNormalColor(Color.parseColor("#555555"));
                titleView.setSelectedColor(Color.parseColor("#66CC99"));
                titleView.setGravity(Gravity.CENTER);
                titleView.setText(mTitleDataList.get(index));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the line as wide as the title text rather than the whole
                // tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#66CC99"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // 顺序必须与 mTitleDataList 一致
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Added in the same order as the labels, so page i shows category i.
        fragments.add(new RecommendFragment());
        fragments.add(new LunTanFragment());
        fragments.add(new WenZhangFragment());
        fragments.add(new JiaJvFragment());
        fragments.add(new FangChanFragment());
        fragments.add(new RenCaiFragment());
        fragments.add(new EsfFragment());
        // Keeps one page on each side of the current one; the pager hands pages further away back
        // to the adapter to destroy, so each fragment must cope with being rebuilt when revisited.
        viewPager.setOffscreenPageLimit(1);
        // All seven fragments are created up front and passed in together with the labels.
        viewPager.setAdapter(new MyStateFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitleDataList));
        // Bound after both the navigator and the adapter are set, so the strip follows swipes and
        // title taps move the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
