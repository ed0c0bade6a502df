/*
 * Builds the home screen from a header and a four-page ViewPager whose pages live in the fragments
 * list, and ties them to a pull-to-refresh frame. A pull first asks the ScrollableLayout whether
 * it may start. It then records the shown page in refreshIndex and calls that page's
 * refreshListview. Pages report back through the public handler, which closes the header only when
 * the reported index matches refreshIndex or is 0. The fragment registers with EventBus and a
 * local broadcast receiver in onCreate, and releases both, along with queued handler messages, in
 * onDestroy.
 */
package com.cs090.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.MyFragmentPagerAdapter;
import com.cs090.android.activity.local_new.newsearch.IndexSearchActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.entity.User;
import com.cs090.android.event.TabDoubleClickEvent;
import com.cs090.android.fragment.child.vpfragment.CopyOfNewestActivityFragment;
import com.cs090.android.fragment.child.vpfragment.CopyOfTodayHotFragment;
import com.cs090.android.fragment.child.vpfragment.CopyOfVpFragmentFav;
import com.cs090.android.fragment.child.vpfragment.IndexRecommendFragmentFav;
import com.cs090.android.fragment.child.vpfragment.ScrollAbleFragment;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.view.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * The index tab (首页). A header with the avatar (login or user centre, with the red dot of
 * "showperred") and a search bar (IndexSearchActivity, from = 1) over four pages: 最新动态
 * (IndexRecommendFragmentFav), 今日热点 (CopyOfTodayHotFragment), 活动推荐
 * (CopyOfNewestActivityFragment) and 我的关注 (CopyOfVpFragmentFav). MainActivity adds it under
 * the tag R.string.index, where the pages find it and post to its handler: 200 when a page's
 * first load ends (arg1 = the page's index; 我的关注 sends 0), 201 to start the pull-to-refresh
 * header. A pull refreshes the page shown; a second tap on the tab (TabDoubleClickEvent) scrolls
 * the page to its top or refreshes it.
 */
public class CopyOfIndexFragment extends BaseFragment {

    /**
     * REFRESHCOMPLETE is matched against refreshIndex through arg1; STARTREFRESH needs no
     * arguments.
     */
    public final static int REFRESHCOMPLETE = 200;
    public final static int STARTREFRESH = 201;
    /**
     * Delay in milliseconds before the header closes, so it stays visible briefly even after a
     * very quick load.
     */
    private static final int TIMES = 600;

    /**
     * MainActivity implements it to mark the tabs that have something new.
     */
    public interface NoticeCallBack {
        void onNoticeback(boolean hasNew1, boolean hasNew2);
    }

    /**
     * Registering this default bus in onCreate is what routes TabDoubleClickEvent to
     * onEventMainThread.
     */
    private EventBus eventBus = EventBus.getDefault();
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver changeAvatorReceiver;
    private ImageView avator;
    private View redicon;
    private PtrClassicFrameLayout mPtrFrame;
    private ScrollableLayout mScrollLayout;
    private ViewPager viewPager;
    private List<String> titles;
    /**
     * Shared by the pager adapter, the indicator and the refresh code, which all address pages by
     * index.
     */
    private ArrayList<ScrollAbleFragment> fragments = new ArrayList<ScrollAbleFragment>();
    /**
     * currentIndex follows the selected page. refreshIndex freezes the page that started the
     * current pull, so switching pages mid-refresh does not change which completion closes the
     * header.
     */
    private int currentIndex;
    private int refreshIndex;

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Before onCreateView has run, mPtrFrame is null, so early messages are dropped rather
            // than kept.
            if (msg == null || mPtrFrame == null) {
                return;
            }
            switch (msg.what) {
                case REFRESHCOMPLETE:
                    // A page other than the one refreshing ends no refresh. A failed load sends an empty 200,
                    // whose arg1 is 0, so that also ends it: the header never stays open.
                    if (msg.arg1 == refreshIndex || msg.arg1 == 0) {
                        // Example: a pull on page 2 sets refreshIndex to 2. A completion with arg1
                        // 1 is then ignored, while one with arg1 2 or 0 closes the header after
                        // 600 ms.
                        mPtrFrame.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The guard makes a second completion within the delay, or one
                                // that arrives with no pull running, do nothing.
                                if (mPtrFrame.isRefreshing()) {
                                    mPtrFrame.refreshComplete();
                                }
                            }
                        }, TIMES);
                    }
                    break;
                case STARTREFRESH:
                    // Opens the header and runs the PtrHandler as if the user had pulled, so
                    // onRefreshBegin reloads the shown page.
                    mPtrFrame.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public String setFragmentName() {
        return "首页";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens once per instance, matching the unregister in onDestroy. Doing it
        // in onCreateView would register twice when the view is rebuilt, which EventBus rejects.
        eventBus.register(this);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Any local broadcast with this action swaps the header avatar for the URL in its
        // avatorUrl extra.
        intentFilter.addAction("com.cs090.changeheadimg");
        changeAvatorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ImageLoader.setHeadImage(CopyOfIndexFragment.this, avator, intent.getStringExtra("avatorUrl"));
            }
        };
        broadcastManager.registerReceiver(changeAvatorReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_home, container, false);
        avator = (ImageView) view.findViewById(R.id.index_avator);
        redicon = view.findViewById(R.id.index_redtip);
        mScrollLayout = (ScrollableLayout) view.findViewById(R.id.index_scrollable);
        viewPager = (ViewPager) view.findViewById(R.id.index_viewpager);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.index_ptr_frame);
        // Must come after the findViewById calls, since showAvatar writes into avator.
        showAvatar();
        avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goTo chooses login or the user centre from the current user at tap time.
                goTo();
                // The dot is cleared both on screen and in preferences, so onResume will not show
                // it again until something stores true under showperred.
                redicon.setVisibility(View.INVISIBLE);
                SharedprefUtil.saveBoolean(getActivity(), "showperred", false);
            }
        });
        view.findViewById(R.id.index_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), IndexSearchActivity.class);
                i.putExtra("fid", "");
                i.putExtra("from", 1);
                startActivity(i);
            }
        });
        // The pages must exist before initViewPager builds the adapter and makes page 0 the scroll
        // container.
        initTitlesAndFragments();
        initViewPager((MagicIndicator) view.findViewById(R.id.index_magic_indicator));
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canPtr decides whether a pull opens the header; when it returns false, the
                // gesture stays with the scrolling content.
                return mScrollLayout.canPtr();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Re-reading the current item keeps currentIndex right even when no page change
                // was reported, as on the first page.
                currentIndex = viewPager.getCurrentItem();
                // This fixes which page's completion will close the header.
                refreshIndex = currentIndex;
                ScrollAbleFragment f = fragments.get(currentIndex);
                // Each page type has its own refreshListview, so the shown fragment is matched by
                // class. A page class added to fragments without a branch here starts no load, and
                // its pull ends only when a completion with arg1 0 arrives.
                if (f instanceof IndexRecommendFragmentFav) {
                    ((IndexRecommendFragmentFav) f).refreshListview();
                } else if (f instanceof CopyOfTodayHotFragment) {
                    ((CopyOfTodayHotFragment) f).refreshListview();
                } else if (f instanceof CopyOfNewestActivityFragment) {
                    ((CopyOfNewestActivityFragment) f).refreshListview();
                } else if (f instanceof CopyOfVpFragmentFav) {
                    ((CopyOfVpFragmentFav) f).refreshListview();
                }
            }
        });
        return view;
    }

    /**
     * The order fixes each page's index, which is the arg1 its 200 message carries.
     */
    private void initTitlesAndFragments() {
        // titles[i] labels fragments[i] in both the pager and the indicator, so the two lists must
        // keep the same order and length.
        titles = new ArrayList<String>();
        titles.add("最新动态");
        titles.add("今日热点");
        titles.add("活动推荐");
        titles.add("我的关注");
        // Clearing stops a second set of pages from being appended when onCreateView runs again on
        // the same instance.
        fragments.clear();
        fragments.add(new IndexRecommendFragmentFav());
        fragments.add(new CopyOfTodayHotFragment());
        fragments.add(new CopyOfNewestActivityFragment());
        fragments.add(new CopyOfVpFragmentFav());
    }

    private void initViewPager(MagicIndicator magicIndicator) {
        // The adapter uses the child fragment manager, so the pages are nested in this fragment
        // and go away with it.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        // All pages stay alive, so switching tabs keeps their lists.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Page 0 shows first, so it is the scroll container until the first page change.
        mScrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // ScrollableLayout has to follow the shown page's list; without this update it
                // would keep driving the previous page.
                mScrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(position));
                // 我的关注 loads only through a refresh (its 201 starts one for the page shown), so
                // showing it loads it, as 今日热点 loads when it shows.
                if (fragments.get(position) instanceof CopyOfVpFragmentFav) {
                    ((CopyOfVpFragmentFav) fragments.get(position)).refreshListview();
                }
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles and fragments have the same size, so there is one tab per page.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#555555"));
                titleView.setSelectedColor(Color.parseColor("#3F8FE8"));
                titleView.setGravity(Gravity.CENTER);
                titleView.setText(titles.get(index));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only moves the pager; the page-change listener then updates
                        // currentIndex and the scroll container.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line spans the width of the title text rather than the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#3F8FE8"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow swipes, so the titles and the pager stay in step both
        // ways.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // currentIndex also starts at 0, so it matches the page shown before any swipe.
        viewPager.setCurrentItem(0);
    }

    private void showAvatar() {
        // A null user is treated as logged out, and the default icon is shown.
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            avator.setImageResource(R.mipmap.main_usercenter2);
        } else {
            ImageLoader.setHeadImage(this, avator, user.getFace());
        }
    }

    private void goTo() {
        User user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), PersonalActivity.class));
        }
    }

    /**
     * Does nothing until onCreateView has set redicon, so an early call has no effect and raises
     * no error.
     */
    public void showRedIcon(boolean b) {
        if (redicon != null) {
            redicon.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        // If the view is not built yet, the avatar is set later when onCreateView runs showAvatar.
        if (avator != null) {
            showAvatar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read on every resume, so a value stored while another screen was open shows
        // here; the default is hidden.
        showRedIcon(SharedprefUtil.getBoolean(getActivity(), "showperred", false));
    }

    /**
     * A second tap on the index tab: the page's list goes to its top, or, when it is there
     * already, the header's refresh reloads the page from its first page.
     */
    public void onEventMainThread(TabDoubleClickEvent event) {
        // The event's contents are not read, so the isHidden check is all that keeps a hidden
        // index tab from reacting.
        if (fragments.isEmpty() || isHidden()) {
            return;
        }
        // The outer layout scrolls back first, so the list's own position decides the next step.
        mScrollLayout.scrollTo(0, 0);
        // Every page's scrollable view must be a ListView, or this cast throws ClassCastException.
        ListView list = (ListView) fragments.get(currentIndex).getScrollableView();
        View top = list.getChildAt(0);
        // At the top means the first row is visible and its top edge is at 0, or the list has no
        // rows. Example: first position 0 with the top edge at -40 still scrolls instead of
        // refreshing.
        if (list.getFirstVisiblePosition() == 0 && (top == null || top.getTop() == 0)) {
            // autoRefresh runs onRefreshBegin, which sets refreshIndex to this page.
            mPtrFrame.autoRefresh();
        } else {
            list.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches onCreate, so the bus and the receiver live as long as the fragment
        // instance, not its view.
        eventBus.unregister(this);
        broadcastManager.unregisterReceiver(changeAvatorReceiver);
        // Drops queued 200 and 201 messages. The delayed close was posted on mPtrFrame, not on
        // this handler, so it is not removed here.
        handler.removeCallbacksAndMessages(null);
    }
}
