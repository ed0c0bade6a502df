/*
 * Exercises the search entry and the category result pages against the ServerRule fake server.
 * entry opens IndexSearchActivity and waits for hot words, search types a query and returns the
 * intent the menu button started, and history reads the saved history string. page, threadResults
 * and pullUp drive PullToRefreshListView lists until their calls have finished. Some tests point
 * Cs090Application.API_ROOT_PROPERTY at an unreachable or failing root to check that refreshing
 * ends on errors, and one then sets it back to the server's base url partway through. Server data
 * is added through the ForumApi and MainApi handles before screens open.
 */
package com.cs090.android.activity.local_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.MyStateFragmentPagerAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.forums.ThreadSearchListActivity;
import com.cs090.android.activity.local_new.newsearch.IndexSearchActivity;
import com.cs090.android.activity.local_new.newsearch.SearchListtem;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.server.ForumApi;
import com.cs090.server.MainApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Q1–Q2: the search entry and the results by category. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Supplies the fake server, logins and screen openers; ServerRule.answered and await wait on
     * its replies.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** The search entry of the given from, once its hot words show. */
    private IndexSearchActivity entry(int from) throws InterruptedException {
        // from selects the entry's variant; with 1, the hint is second-hand housing. fid is passed
        // as empty.
        IndexSearchActivity entry = rule.open(IndexSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndexSearchActivity.class).putExtra("from", from).putExtra("fid", ""));
        GridView hot = entry.findViewById(R.id.gview);
        // The hot-word grid gets its adapter only once the ads have loaded, so a non-null adapter
        // marks the entry as ready.
        ServerRule.await(() -> hot.getAdapter() != null);
        return entry;
    }

    private static Intent search(IndexSearchActivity entry, String words) {
        ((EditText) entry.findViewById(R.id.searchText)).setText(words);
        // The menu button runs the search; the returned intent is null when nothing was started,
        // as with an empty query and no hot words.
        entry.findViewById(R.id.menu).performClick();
        return shadowOf(entry).getNextStartedActivity();
    }

    private static String history() {
        // The history is one string in which each word is followed by "########", newest first;
        // the empty default means no history.
        return SharedprefUtil.get(RuntimeEnvironment.getApplication(), "search_history_index", "");
    }

    private static Adapter items(PullToRefreshListView list) {
        Adapter a = list.getRefreshableView().getAdapter();
        // A ListView with header or footer views wraps its adapter; unwrapping counts only result
        // rows, not the pull-to-refresh header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The list of the results page of the given category, once it shows rows and the pages beside it have loaded. */
    private static PullToRefreshListView page(SearchListtem screen, int index) throws InterruptedException {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Selecting the page creates its fragment; idling lets it attach so that getView is
        // non-null below.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView list = ((MyStateFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView()
                .findViewById(R.id.listview);
        // Also waiting for OkHttp to have no running calls covers the neighbouring pages the pager
        // preloads, so their replies cannot land during later assertions.
        ServerRule.await(() -> items(list) != null && items(list).getCount() > 0
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        return list;
    }

    /** The list of the thread search results for the words, once its first call has been answered. */
    private PullToRefreshListView threadResults(String words) throws InterruptedException {
        PullToRefreshListView threads = rule.open(ThreadSearchListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ThreadSearchListActivity.class).putExtra("keyword", words))
                .findViewById(R.id.listView1);
        // Waits until the server has answered and the list's own refreshing state has ended.
        ServerRule.await(() -> ServerRule.answered() && !threads.isRefreshing());
        return threads;
    }

    /** A pull-up as the list takes it (refreshing, then its two-way listener), until the refresh has ended. */
    private static void pullUp(PullToRefreshListView list) throws InterruptedException {
        // Puts the list into the refreshing state, then invokes its two-way listener's pull-up
        // callback read by reflection, as the library would at the end of a pull.
        list.setRefreshing();
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2")
                .onPullUpToRefresh(list);
        ServerRule.await(() -> ServerRule.answered() && !list.isRefreshing());
    }

    /** Shows the thread search results for the words, then each category page of the results, and hands the list
     * shown to check once its first call has been answered. */
    private void eachResultList(String words, Consumer<PullToRefreshListView> check) throws InterruptedException {
        // The thread results screen is checked first, then every page of the category pager in
        // turn.
        check.accept(threadResults(words));
        SearchListtem screen = rule.open(SearchListtem.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchListtem.class).putExtra("keyword", words));
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Each page is shown and awaited before check runs, so check sees the state after that
        // page's first call.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            PullToRefreshListView list = ((MyStateFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
                    .findViewById(R.id.listview);
            ServerRule.await(() -> ServerRule.answered() && !list.isRefreshing());
            check.accept(list);
        }
    }

    @Test
    public void q1_searchKeepsHistoryAndOpensResults() throws Exception {
        IndexSearchActivity entry = entry(1);
        // Entry variant 1 uses second-hand housing as the hint text.
        assertEquals("二手房", ((EditText) entry.findViewById(R.id.searchText)).getHint().toString());
        // The first hot-word cell carries the first keyword ad's text.
        assertEquals("滨江花园", ((Map<?, ?>) ((GridView) entry.findViewById(R.id.gview)).getAdapter().getItem(0)).get("text"));
        Intent results = search(entry, "虞山府");
        assertEquals(SearchListtem.class.getName(), results.getComponent().getClassName());
        assertEquals("虞山府", results.getStringExtra("keyword"));
        // After a search the history tags are visible, with the newest word as the first child.
        TagFlowLayout tags = entry.findViewById(R.id.id_flowlayout);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals("虞山府", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void q2_resultsByCategory() throws Exception {
        // The thread title contains the keyword, so it joins the all page alongside the other
        // matches.
        rule.server().api(ForumApi.class).addThread("2", "滨江花园业主群", "欢迎邻居", "0", "城市小编",
                System.currentTimeMillis() / 1000);
        SearchListtem screen = rule.open(SearchListtem.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchListtem.class).putExtra("keyword", "滨江花园").putExtra("fid", ""));
        // all: the thread, the article, the new house and the second-hand house
        assertEquals(4, items(page(screen, 0)).getCount());
        // Page 4 holds only the new-house row; clicking it opens that row's link in AppWebView.
        Adapter houses = items(page(screen, 4));
        assertEquals(1, houses.getCount());
        houses.getView(0, null, null).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.house.example/xf/1.html", web.getStringExtra("url"));
    }

    @Test
    public void mixedRowsOpenTheThreadOrTheWebPage() throws Exception {
        // The keyword matches this thread and one article, giving the all page two rows.
        ForumApi.Thread t = rule.server().api(ForumApi.class).addThread("2", "供暖费怎么交", "问一下", "0", "城市小编",
                System.currentTimeMillis() / 1000);
        SearchListtem screen = rule.open(SearchListtem.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchListtem.class).putExtra("keyword", "供暖"));
        PullToRefreshListView list = page(screen, 0);
        Adapter rows = items(list);
        assertEquals(2, rows.getCount());
        // The thread row opens the forum detail screen with its tid, while the article row opens
        // its link in AppWebView.
        rows.getView(0, null, list.getRefreshableView()).performClick();
        Intent thread = shadowOf(screen).getNextStartedActivity();
        assertEquals(FormDetailViewpageActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(t.tid, thread.getStringExtra("tid"));
        rows.getView(1, null, list.getRefreshableView()).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), article.getComponent().getClassName());
        assertEquals("http://news.city.example/a/1.html", article.getStringExtra("url"));
    }

    @Test
    public void historyIsNewestFirstAndClearable() throws Exception {
        IndexSearchActivity entry = entry(1);
        search(entry, "学区");
        search(entry, "招聘");
        // The newer word comes first, and each word is followed by the separator.
        assertEquals("招聘########学区########", history());
        entry.findViewById(R.id.clearhis).performClick();
        assertEquals("", history());
        // Clearing empties the stored string and hides the history block.
        assertEquals(View.GONE, entry.findViewById(R.id.hissearch).getVisibility());
        IndexSearchActivity again = entry(2);
        // A new entry with from 2 also shows no tags, so the cleared history stays cleared.
        assertEquals(View.GONE, again.findViewById(R.id.id_flowlayout).getVisibility());
    }

    @Test
    public void emptyQueryOpensTheFirstHotWord() throws Exception {
        Map<String, Integer> clicks = rule.server().api(MainApi.class).clicks;
        // The count before the search lets the test check an increase of exactly one.
        int before = clicks.getOrDefault("24", 0);
        // An empty query with hot words present starts MainActivity and stores nothing in history.
        Intent opened = search(entry(1), "");
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        ServerRule.await(() -> clicks.getOrDefault("24", 0) > before);
        assertEquals(before + 1, (int) clicks.get("24"));
        assertEquals("", history());
    }

    @Test
    public void q1_anEmptyQueryWithNoHotWordsStaysOnTheEntry() throws Exception {
        JsonArray ads = rule.server().api(MainApi.class).ads;
        List<JsonElement> removed = new ArrayList<JsonElement>();
        // Walking backwards keeps unvisited indices stable while removing; add(0) keeps the
        // removed ads in their original order.
        for (int i = ads.size() - 1; i >= 0; i--) {
            if (ads.get(i).getAsJsonObject().get("adtype").getAsString().equals("main_search_keywords")) {
                removed.add(0, ads.remove(i));
            }
        }
        // The finally block restores the ads even when an assertion fails.
        try {
            IndexSearchActivity entry = entry(1);
            assertEquals(View.GONE, entry.findViewById(R.id.allsearch).getVisibility());
            // With no hot words, an empty query starts nothing and the entry stays open.
            assertNull(search(entry, ""));
            assertFalse(entry.isFinishing());
            assertEquals("", history());
        } finally {
            removed.forEach(ads::add);
        }
    }

    @Test
    public void hotWordsNeedLogin() throws Exception {
        IndexSearchActivity entry = entry(1);
        GridView hot = entry.findViewById(R.id.gview);
        // Before login, a hot word opens LoginActivity instead of its page.
        hot.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        rule.login("q1hotword");
        hot.performItemClick(null, 0, 0);
        Intent web = shadowOf(entry).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.house.example/xf/1.html", web.getStringExtra("url"));
    }

    @Test
    public void hotWordsHaveNoBlankCellAndTheLastOneOpens() throws Exception {
        rule.login("q1lastcell");
        IndexSearchActivity entry = entry(1);
        GridView hot = entry.findViewById(R.id.gview);
        // Two keywords give exactly two cells, with no blank filler cell.
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals("招聘", ((Map<?, ?>) hot.getAdapter().getItem(1)).get("text"));
        hot.performItemClick(null, 1, 1);
        // The last cell's jump resolves to the same activity as job_job in the jump table.
        assertEquals(MoudleHelper.map.get("job_job").getComponent().getClassName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyKeepsAWordThatIsPartOfAnEarlierOne() throws Exception {
        IndexSearchActivity entry = entry(1);
        search(entry, "重庆火锅");
        search(entry, "火锅");
        search(entry, "火锅");
        // A repeated word is stored once at the front, and a word inside an earlier entry is still
        // kept as its own entry.
        assertEquals("火锅########重庆火锅########", history());
    }

    @Test
    public void q2_pullUpBeforeAnyPageCountEndsItsRefresh() throws Exception {
        // the server is away: no reply gives the page count
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, "http://127.0.0.1:1/");
        // check runs right after the pull-up, before any reply could give a page count, so the
        // refresh must end synchronously.
        eachResultList("滨江花园", list -> {
            list.setRefreshing();
            ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2")
                    .onPullUpToRefresh(list);
            assertFalse(list.isRefreshing());
        });
    }

    @Test
    public void q2_aFailedSearchEndsItsRefresh() throws Exception {
        // Every page, including the thread list, must leave the refreshing state after its search
        // fails.
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, ServerRule.failingRoot());
        eachResultList("滨江花园", list -> assertFalse(list.isRefreshing()));
    }

    @Test
    public void d13_aFailedPageIsAskedForAgainAndPagingStopsAtTheLast() throws Exception {
        // Eleven threads with rising timestamps; the first page shows ten, leaving one for page
        // two.
        for (int i = 0; i <= 10; i++) {
            rule.server().api(ForumApi.class).addThread("2", "d13 翻页 " + i, "内容", "0", "城市小编", 1000 + i);
        }
        PullToRefreshListView list = threadResults("d13 翻页");
        assertEquals(10, items(list).getCount());
        // The pull-up under the failing root must fail without losing that page, so that the next
        // pull-up with the real server asks for it again.
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, ServerRule.failingRoot());
        pullUp(list);
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, rule.server().baseUrl());
        pullUp(list);
        assertEquals(11, items(list).getCount());
        // the last page is shown: a pull-up asks for no page past it, so paging stays on
        pullUp(list);
        // BOTH means pulling up is still offered after the last page is shown.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
    }

    @Test
    public void d13_pagingComesBackWhenAnEmptySearchIsRefreshedWithResults() throws Exception {
        PullToRefreshListView list = threadResults("d13 空后");
        // An empty result allows only pull-down.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        rule.server().api(ForumApi.class).addThread("2", "d13 空后有帖", "内容", "0", "城市小编", 1000);
        // Pulling down after the thread is added brings one row and turns paging back on.
        ServerRule.pullDown(list);
        assertEquals(1, items(list).getCount());
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
    }
}
