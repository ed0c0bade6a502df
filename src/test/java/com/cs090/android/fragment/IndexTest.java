/*
 * Tests the index tab's four ViewPager pages and EventsActivity. Each page's list is read straight
 * from the tab fragment's private fragments field, its adapter is unwrapped so data rows count
 * from 0, and ServerRule.await polls until asynchronous loads land. Data is seeded first through
 * ForumApi and IndexApi on the rule's server. A tap is checked both by the intent Robolectric
 * recorded and by IndexApi's per-id tap count.
 */
package com.cs090.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.StartWalk;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.forums.ThreadListActivity;
import com.cs090.android.activity.huodong.EventsActivity;
import com.cs090.android.activity.local_new.EatTuan.EatingTuanActivity;
import com.cs090.android.entity.IndexRecommendForum;
import com.cs090.android.entity.Threads;
import com.cs090.android.entity.TodayHot;
import com.cs090.android.fragment.child.vpfragment.ScrollAbleFragment;
import com.cs090.server.ForumApi;
import com.cs090.server.IndexApi;
import com.cs090.server.Users;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs I1-I5 (jobs.md 2.13): the index tab's pages and the events list against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void clockRuns() {
        StartWalk.clockRunsInRealTime();
    }

    private IndexApi api() {
        return rule.server().api(IndexApi.class);
    }

    private ForumApi.Thread newestThread(String fid, String subject) {
        // Stamps the thread an hour ahead in epoch seconds (now T gives T+3600), so it can sort
        // ahead of threads stamped up to now; the tests expect it at row 0.
        return rule.server().api(ForumApi.class).addThread(fid, subject, subject, "0", "城市小编",
                System.currentTimeMillis() / 1000 + 3600);
    }

    /** The page at index of the index tab of MainActivity. */
    private static ScrollAbleFragment page(MainActivity main, int index) {
        Object tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.index));
        // Read by reflection. The index follows the pager order checked in i2: 0 latest, 1 hot, 2
        // events, 3 follows.
        List<ScrollAbleFragment> pages = ReflectionHelpers.getField(tab, "fragments");
        return pages.get(index);
    }

    private static PullToRefreshListView list(ScrollAbleFragment page) {
        // Needs the page's view to exist, so the pager must already have created that page.
        return (PullToRefreshListView) page.getView().findViewById(R.id.listView1);
    }

    /** The list's own items (pull-to-refresh adds header and footer rows). */
    private static Adapter items(PullToRefreshListView list) {
        // Once headers or footers exist, the inner ListView wraps its adapter in
        // HeaderViewListAdapter; unwrapping keeps row 0 as the first data item. Null before an
        // adapter is set.
        Adapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static void awaitRows(PullToRefreshListView list, int rows) throws InterruptedException {
        // Waits for at least rows, then demands exactly rows, so an overshoot fails rather than
        // passing: with 4 items, awaitRows(list, 3) gets past the wait and fails the equality.
        ServerRule.await(() -> items(list) != null && items(list).getCount() >= rows);
        assertEquals(rows, items(list).getCount());
    }

    private static String subject(PullToRefreshListView list, int row) {
        // Valid only on pages whose adapter holds IndexRecommendForum items, such as the latest
        // page.
        return ((IndexRecommendForum) items(list).getItem(row)).getSubject();
    }

    /** Taps the row at position of the list's own items, as its adapter binds it. */
    private static void tapRow(PullToRefreshListView list, int position) {
        // Builds a fresh row view with no convert view and clicks it, so only listeners the
        // adapter sets on the row fire, not the ListView's item click listener.
        items(list).getView(position, null, list.getRefreshableView()).performClick();
    }

    private static Intent started(Activity a, Class<?> screen) throws InterruptedException {
        // Peeking waits without consuming the intent; the get that follows removes it, so the next
        // call looks at the next start.
        ServerRule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private void awaitTaps(String id, int taps) throws InterruptedException {
        // Polls for the exact count, with a missing id counting as 0.
        ServerRule.await(() -> api().clicks.getOrDefault(id, 0) == taps);
        assertEquals(taps, (int) api().clicks.getOrDefault(id, 0));
    }

    @Test
    public void i1_eventsListOpensAnEventAndLogsTheTap() throws Exception {
        EventsActivity events = rule.open(EventsActivity.class, null);
        PullToRefreshListView list = events.findViewById(R.id.listView1);
        awaitRows(list, 3);
        assertEquals("湘菜馆试吃招募", ((TodayHot) items(list).getItem(0)).getTitle());
        // This position is on the inner ListView, so it counts any header rows, unlike the index
        // into items() used above.
        list.getRefreshableView().performItemClick(null, 1, 0);
        started(events, EatingTuanActivity.class);
        awaitTaps("201", 1);
    }

    @Test
    public void i1_pullingUpAddsTheNextPageThenSaysThereIsNoMore() throws Exception {
        JsonArray more = new JsonArray();
        // Ten more events, ids 301 to 310, are appended on the server. The assertions expect 11
        // rows on the first load and 13 after one pull-up, so the last page adds two and ends the
        // list.
        for (int i = 0; i < 10; i++) {
            more.add(new JsonParser().parse("[{\"id\":\"" + (301 + i) + "\",\"title\":\"活动" + i
                    + "\",\"jumptype\":\"2\",\"url\":\"\",\"module\":\"\"}]"));
        }
        api().events.addAll(more);
        try {
            EventsActivity events = rule.open(EventsActivity.class, null);
            PullToRefreshListView list = events.findViewById(R.id.listView1);
            awaitRows(list, 11);
            // The pull-up listener is taken from the private field and called directly instead of
            // simulating a drag.
            PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list,
                    "mOnRefreshListener2");
            pull.onPullUpToRefresh(list);
            awaitRows(list, 13);
            // After the final page the list switches pulling off, and reaching the end only shows
            // a toast.
            assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
            PullToRefreshBase.OnLastItemVisibleListener end = ReflectionHelpers.getField(list,
                    "mOnLastItemVisibleListener");
            end.onLastItemVisible();
            assertEquals("已经没有了", ShadowToast.getTextOfLatestToast());
        } finally {
            // Removes as many events from the tail as were appended, restoring the server's list
            // even when an assertion failed.
            for (int i = 0; i < more.size(); i++) {
                api().events.remove(api().events.size() - 1);
            }
        }
    }

    @Test
    public void i2_theIndexTabOpensFirstWithItsFourPages() throws Exception {
        MainActivity main = rule.open(MainActivity.class, null);
        // The index tab is current and visible without any tab click.
        assertEquals(main.getString(R.string.index), MainActivity.getCurrentTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.index)).isVisible());
        ViewPager pager = main.findViewById(R.id.index_viewpager);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("最新动态", "今日热点", "活动推荐", "我的关注"), titles);
        assertEquals(0, pager.getCurrentItem());
        ServerRule.await(() -> items(list(page(main, 0))).getCount() > 0);
        assertTrue(items(list(page(main, 0))).getCount() > 0);
    }

    @Test
    public void i2_aSecondTapOnTheTabReloadsThePageShownAndTheHeaderCloses() throws Exception {
        MainActivity main = rule.open(MainActivity.class, null);
        PullToRefreshListView latest = list(page(main, 0));
        PtrFrameLayout header = main.findViewById(R.id.index_ptr_frame);
        // Starts from idle: rows are loaded, no call is running on OkHttpUtils' shared client, and
        // the header's private byte mStatus is back at PTR_STATUS_INIT. Otherwise the taps could
        // land during the first load, and the new thread could show for that reason alone.
        ServerRule.await(() -> items(latest).getCount() > 0
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && (byte) ReflectionHelpers.getField(header, "mStatus") == PtrFrameLayout.PTR_STATUS_INIT);
        // Added after the page has loaded, so it can only appear through the reload that the taps
        // trigger.
        newestThread("2", "i2 双击首页后出现");
        main.findViewById(R.id.index).performClick();
        main.findViewById(R.id.index).performClick();
        ServerRule.await(() -> "i2 双击首页后出现".equals(subject(latest, 0)));
        assertEquals("i2 双击首页后出现", subject(latest, 0));
        // The header's refresh must finish once the page has reloaded.
        ServerRule.await(() -> !header.isRefreshing());
        assertTrue(!header.isRefreshing());
    }

    @Test
    public void i3_latestThreadsOfEveryForumOpenTheirThread() throws Exception {
        // Seeded before the screen opens; the row is expected to name forum 3 as 美食天地.
        ForumApi.Thread t = newestThread("3", "i3 最新动态的帖子");
        MainActivity main = rule.open(MainActivity.class, null);
        PullToRefreshListView latest = list(page(main, 0));
        ServerRule.await(() -> items(latest).getCount() > 0);
        assertEquals("i3 最新动态的帖子", subject(latest, 0));
        assertEquals("美食天地", ((IndexRecommendForum) items(latest).getItem(0)).getForumname());
        tapRow(latest, 0);
        assertEquals(t.tid, started(main, FormDetailViewpageActivity.class).getStringExtra("tid"));
    }

    @Test
    public void i4_myFollowsShowsTheFollowedForumsThreadsWithTheAdAtItsPosition() throws Exception {
        Users.Account a = rule.login("i4user");
        // Only forum 6 is followed for this uid, so the forum-5 thread must not appear.
        rule.server().api(ForumApi.class).followed.put(a.uid, Arrays.asList("6"));
        newestThread("6", "i4 婚纱");
        newestThread("6", "i4 婚礼筹备");
        newestThread("5", "i4 不关注的版块");
        MainActivity main = rule.open(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.index_viewpager)).setCurrentItem(3);
        PullToRefreshListView follows = list(page(main, 3));
        ServerRule.await(() -> items(follows).getCount() > 2);
        Adapter rows = items(follows);
        // Row 1 is an ad entry with id 26 and datatype 3, placed among the threads; the loop
        // checks that every other row belongs to forum 6.
        assertEquals("26", ((Threads) rows.getItem(1)).getId());
        assertEquals(3, ((Threads) rows.getItem(1)).getDatatype());
        for (int i = 0; i < rows.getCount(); i++) {
            assertTrue(i == 1 || "6".equals(((Threads) rows.getItem(i)).getFid()));
        }
        tapRow(follows, 0);
        assertEquals(((Threads) rows.getItem(0)).getTid(),
                started(main, FormDetailViewpageActivity.class).getStringExtra("tid"));
        tapRow(follows, 1);
        // Tapping the ad row starts MainActivity again.
        started(main, MainActivity.class);
    }

    @Test
    public void i5_todaysHotAndTheEventsPagesOpenTheirItemsAndLogTheTaps() throws Exception {
        MainActivity main = rule.open(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.index_viewpager)).setCurrentItem(1);
        PullToRefreshListView hot = list(page(main, 1));
        awaitRows(hot, 2);
        // The click goes to the sub1 view inside row 1, not to the row itself. It opens that
        // forum's thread list with its name in REQUESTPARAMS and logs tap 105.
        items(hot).getView(1, null, hot.getRefreshableView()).findViewById(R.id.sub1).performClick();
        assertTrue(started(main, ThreadListActivity.class).getStringExtra("REQUESTPARAMS").contains("美食天地"));
        awaitTaps("105", 1);

        PullToRefreshListView events = list(page(main, 2));
        awaitRows(events, 3);
        events.getRefreshableView().performItemClick(null, 2, 0);
        Intent article = started(main, AppWebView.class);
        // The item opens AppWebView on the server's article page, and opening that intent must
        // show the article's text.
        assertEquals(rule.server().baseUrl() + "pages/taste-article?id=1", article.getStringExtra("url"));
        assertTrue(ServerRule.shownPage(rule.open(AppWebView.class, article)).contains("打卡老长沙"));
        awaitTaps("202", 1);
    }
}
