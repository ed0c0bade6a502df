/*
 * Shows a two-tab screen whose tab strip and ViewPager are bound together, with a filter icon that
 * opens a dropdown of types loaded from the server. onCreate wires the pieces in a fixed order: it
 * sends the request with id 101, then builds the pages, then the popup, then the listeners,
 * because the listeners use the popup's views. The response handler fills two parallel lists of
 * ids and names that back the dropdown. Picking an entry relaunches this activity with the picked
 * position as typeid, stores the matching id in shared preferences and finishes the old instance.
 * A launch that carries typeid opens on the second tab with that entry marked.
 */
package com.cs090.android.activity.jiajv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs090.android.R;
import com.cs090.android.activity.adapter.MyStateFragmentPagerAdapter;
import com.cs090.android.activity.adapter.PoplistAdapter;
import com.cs090.android.activity.local_new.newsearch.MyScrollView;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.SharedprefUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaJvHomeActivity extends BaseActivity {

    /**
     * Tab titles in page order; index 0 and index 1 must line up with the two fragments that
     * initFragments adds in the same order.
     */
    private ArrayList<String> mTitleDataList;
    private MagicIndicator magicIndicator;
    ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private MyStateFragmentPagerAdapter myFragmentPagerAdapter;
    private HaoWenFragment haoWenFragment;
    private AnLiFragment anLiFragment;
    private PtrFrameLayout mPtrFrame;
    private MyScrollView scrollview;
    /**
     * Filter icon that toggles the dropdown; page changes make it visible on the second page only.
     */
    ImageView shaixuan;
    private PopupWindow popupWindow1;
    private ListView listView1;
    private PoplistAdapter adapter1;
    /**
     * Type ids from the "condition" array, kept parallel to list_value so that one dropdown
     * position indexes both; e.g. row 2 maps to list_key.get(2).
     */
    ArrayList list_key = new ArrayList<>();
    /**
     * Type names shown by the popup adapter, one per id in list_key.
     */
    ArrayList list_value = new ArrayList<>();
    /**
     * Dropdown position picked in the previous instance, read from the launch intent; -1 means the
     * activity was opened without one.
     */
    int typeid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jia_jv_home);

        magicIndicator = findViewById(R.id.magic_indicator);
        typeid = getIntent().getIntExtra("typeid", -1);
        viewPager = findViewById(R.id.view_pager);
        mTitleDataList = new ArrayList<>();
        mTitleDataList.add("案例");
        mTitleDataList.add("好文");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shaixuan = findViewById(R.id.shaixuan);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The navigator asks this adapter for one title view per entry in mTitleDataList, plus a
        // single underline indicator shared by all titles.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#555555"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#66CC99"));
                colorTransitionPagerTitleView.setGravity(Gravity.CENTER);
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));

                // Tapping a title jumps the pager to the same index; swipes reach the indicator
                // through ViewPagerHelper.bind in initFragments.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#66CC99"));
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);

        String apiname = "home";
        String method = "arcs";
        JSONObject obj = new JSONObject();
        // Sends an empty JSON body; onSuccess checks for the id 101 to recognize the reply that
        // carries the type list.
        postRequest(apiname, method, obj, 101);
        // Order matters: initPop creates popupWindow1, listView1 and adapter1, which iniLisnter
        // and the typeid block below dereference, and initFragments must set the pager adapter
        // before setCurrentItem runs.
        initFragments();
        initPop();
        iniLisnter();

        // A relaunch from the dropdown carries typeid, so the pager moves to the second page (its
        // onPageSelected shows the filter icon) and the adapter marks the chosen row.
        if (typeid != -1) {
            viewPager.setCurrentItem(1);
            adapter1.changeSelected(typeid);

        }
    }

    private void iniLisnter() {
        shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on the icon toggles the dropdown, which is anchored just below the
                // icon.
                if (popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                } else {
                    popupWindow1.showAsDropDown(shaixuan);
                }

            }
        });
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow1.dismiss();
                // The tapped position becomes the new instance's typeid; e.g. tapping the third
                // row launches with typeid 2 and stores list_key.get(2), parsed as an int, under
                // "haowentype".
                startActivity(new Intent(JiaJvHomeActivity.this, JiaJvHomeActivity.class).putExtra("typeid", position));
                // Zero animation ids make the swap from the old instance to the new one appear
                // without a transition.
                overridePendingTransition(0, 0);
                overridePendingTransition(0, 0);
                SharedprefUtil.saveBoolean(JiaJvHomeActivity.this, "isclickmemu", true);
                SharedprefUtil.saveInt(JiaJvHomeActivity.this, "haowentype", Integer.valueOf(list_key.get(position).toString()));
                // Finishing here leaves only the freshly launched instance on the back stack in
                // place of this one.
                finish();
            }
        });
    }

    private void initPop() {
        // The content is inflated without a parent because it is handed to the PopupWindow rather
        // than attached to the activity layout.
        View view1 = LayoutInflater.from(this).inflate(R.layout.popmenu_list, null);
        // list_value is still empty at this point; onSuccess appends to it and then calls
        // notifyDataSetChanged so the rows appear.
        adapter1 = new PoplistAdapter(JiaJvHomeActivity.this, list_value);
        listView1 = view1.findViewById(R.id.listView);
        listView1.setAdapter(adapter1);
        // Full width, 500 pixels tall and focusable, so the dropdown takes touch input while it is
        // open.
        popupWindow1 = new PopupWindow(view1, WindowManager.LayoutParams.MATCH_PARENT, 500, true);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        popupWindow1.setFocusable(true);
        popupWindow1.setContentView(view1);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        // Only the type-list reply is handled here; any other id gets just the base class
        // handling.
        if (id == 101) {
            try {
                // The data text must be a JSON object; a parse error or a missing id or typename
                // aborts the loop, leaving the pairs appended so far without a
                // notifyDataSetChanged call.
                JSONObject obj = new JSONObject(json.getData());
                // Without a "condition" key both lists stay empty and the dropdown shows no rows.
                if (obj.has("condition")) {
                    JSONArray array = obj.getJSONArray("condition");
                    for (int i = 0; i < array.length(); i++) {
                        list_key.add(array.getJSONObject(i).getString("id"));
                        list_value.add(array.getJSONObject(i).getString("typename"));
                    }
                    adapter1.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initFragments() {
        // Builds the two pages and binds them to the tab strip; the starting page is chosen
        // afterward in onCreate, not here.
        if (typeid != -1) {
            fragments = new ArrayList<>();
            anLiFragment = new AnLiFragment();
            fragments.add(anLiFragment);
            haoWenFragment = new HaoWenFragment();
            fragments.add(haoWenFragment);

            myFragmentPagerAdapter = new MyStateFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitleDataList);
            // A limit of 2 keeps both pages alive when switching, so neither fragment is destroyed
            // and recreated on a tab change.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(myFragmentPagerAdapter);
            // Binding forwards pager scroll and selection events to the indicator so the underline
            // and the title colors follow swipes.
            ViewPagerHelper.bind(magicIndicator, viewPager);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 0 hides the filter icon with INVISIBLE, which keeps its space in the
                    // layout so the header does not shift.
                    if (position == 0) {
                        shaixuan.setVisibility(View.INVISIBLE);
                    } else {
                        shaixuan.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {


            // Setup used when the activity was opened without a typeid; the pager stays on page 0.
            fragments = new ArrayList<>();
            anLiFragment = new AnLiFragment();
            fragments.add(anLiFragment);
            haoWenFragment = new HaoWenFragment();
            fragments.add(haoWenFragment);

            myFragmentPagerAdapter = new MyStateFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitleDataList);
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(myFragmentPagerAdapter);
            ViewPagerHelper.bind(magicIndicator, viewPager);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        shaixuan.setVisibility(View.INVISIBLE);
                    } else {
                        shaixuan.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

}
