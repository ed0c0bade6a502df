/*
 * Robolectric tests drive the supply-and-demand screens (home feeds, category grids, search,
 * publishing and editing, my items, another user's items, push opening, and paying for a
 * promotion) against the server that ServerRule runs in-process. Each test then checks both what
 * the views show and what the server's GqApi holds: items, favourites, contacts and orders. The
 * helpers below create accounts and items, locate tabs, adapters and rows, and wait for
 * asynchronous loads with ServerRule.await. All tests share one server, so expected counts are
 * derived from its current item list rather than fixed. The InstantScroller shadow is installed
 * for every test through @Config.
 */
package com.cs090.android.activity.gq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.gq.fragment.entity.MyItem;
import com.cs090.android.activity.gq.newgq.GQalltypeActivity;
import com.cs090.android.activity.gq.newgq.GQpostActivity;
import com.cs090.android.activity.gq.newgq.GQtypelistActivity;
import com.cs090.android.activity.gq.newgq.GqHomeActivity;
import com.cs090.android.activity.gq.newgq.GqSearchActivity;
import com.cs090.android.activity.gq.newgq.MyGqActivity;
import com.cs090.android.activity.gq.newgq.OtheruserGqActivity;
import com.cs090.android.activity.gq.newgq.PullToRefreshRecycleView;
import com.cs090.android.activity.gq.newgq.QGtypeActivity;
import com.cs090.android.activity.gq.newgq.SearchresultGqActivity;
import com.cs090.android.activity.gq.newgqf.GqqgFragmentFav;
import com.cs090.android.activity.gq.newgqf.GqzsFragmentFav;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baidu.push.MyPushMessageReceiver;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.server.GqApi;
import com.cs090.server.Users;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

/** Jobs G1–G7 and Y1–Y3: supply and demand and paying for a promotion, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GqTest.InstantScroller.class)
public class GqTest {
    /**
     * The home's pull-to-refresh header scrolls by re-posting itself until its Scroller's time is up, and
     * the looper's clock stands still while idling: here each scroll reaches its end at once.
     */
    @Implements(Scroller.class)
    public static class InstantScroller {
        /**
         * The wrapped Scroller; its own finished state decides whether a scroll is still running.
         */
        @RealObject
        private Scroller real;

        /**
         * The caller keeps scrolling while this returns true and applies the current offset each
         * time.
         */
        @Implementation
        protected boolean computeScrollOffset() {
            // Once finished, false ends the re-posting loop.
            if (real.isFinished()) {
                return false;
            }
            // Jumping to the final position and returning true lets the caller apply that end
            // offset once, so every scroll takes exactly two calls.
            real.abortAnimation();
            return true;
        }
    }

    /**
     * Supplies the server, sign-in, activity opening and the await helper used throughout.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Tests read and change the GqApi's public collections directly, both to seed data and to
     * check what the app sent.
     */
    private GqApi api() {
        return rule.server().api(GqApi.class);
    }

    /** A new user with a bound mobile, signed in to the app. */
    private Users.Account login(String name) {
        // The mobile is set after sign-in; the publish form later pre-fills its contact field from
        // it, which g4 asserts.
        Users.Account a = rule.login(name);
        a.mobile = "13807319999";
        return a;
    }

    /** An item of the owner, in the category newtype. */
    private GqApi.Item item(Users.Account owner, String newtype, String title) {
        GqApi.Item it = new GqApi.Item();
        // The id is "9", then the current item count, then nanoTime modulo 1000; e.g. 5 items and
        // a remainder of 42 give "9542".
        it.id = "9" + api().items.size() + System.nanoTime() % 1000;
        it.mid = owner.uid;
        it.newtype = newtype;
        it.title = title;
        it.content = title + "，详情电话联系";
        it.tel = "13807310000";
        it.price = "100";
        // Both times lie an hour in the past, so a refresh in g5 yields a strictly larger
        // refreshtime.
        it.createtime = it.refreshtime = System.currentTimeMillis() - 3600000L;
        // Takes the same GqApi monitor that g5_tappingTheEmptyRow holds, so adding an item waits
        // while that block runs.
        synchronized (api()) {
            api().items.add(it);
        }
        return it;
    }

    /**
     * Returns the first attached fragment of the type and fails the test instead of returning null
     * when none matches.
     */
    private static Fragment tab(GqHomeActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Yields 0 until an adapter is set, so it also serves as an await condition.
     */
    private static int rows(View root) {
        RecyclerView.Adapter<?> a = ((PullToRefreshRecycleView) root.findViewById(R.id.recycleview))
                .getRefreshableView().getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /**
     * The pull-to-refresh list counts its header and footer views as adapter entries; e.g. a count
     * of 12 with one header and one footer gives 10 rows.
     */
    private static int listRows(View root) {
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.listView1)).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The titles of the MyItem rows of a pull-to-refresh list. */
    private static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        ListAdapter a = ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
        // The null check inside the loop condition gives an empty list before any adapter is set.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Only MyItem entries count; other adapter entries are skipped.
            if (a.getItem(i) instanceof MyItem) {
                titles.add(((MyItem) a.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** The row view of the MyItem with this title. */
    private static View row(View root, String title) {
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MyItem && ((MyItem) a.getItem(i)).getTitle().equals(title)) {
                // Builds a fresh view through the adapter with no convertView, so clicks on its
                // buttons reach the listeners the adapter attaches.
                return a.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Counts the lists of my items or favourites handed to the screen (ReturnMyItemToMain of GQMySupplyFragment). */
    public static class Lists {
        /**
         * Incremented by the event handler and read inside await conditions; volatile makes the
         * latest count visible to any reading thread.
         */
        volatile int shown;

        /**
         * Because the parameter is Object, EventBus delivers every posted event here, and the
         * class is matched only by its simple name.
         */
        public void onEventMainThread(Object event) {
            if (event.getClass().getSimpleName().equals("ReturnMyItemToMain")) {
                shown++;
            }
        }
    }

    /**
     * The assertion after the wait reports the text actually shown if it never matched.
     */
    private static void awaitToast(String text) throws InterruptedException {
        ServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Peeking leaves the intent queued until it appears; the get then consumes it, so the next
     * call sees the following start.
     */
    private static Intent awaitStarted(Activity a) throws InterruptedException {
        ServerRule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Fills the publish form: the category is picked on QGtypeActivity (first group, first type). */
    private GQpostActivity fillPost(String title) throws InterruptedException {
        // Opened without an intent, as a new post.
        GQpostActivity post = rule.open(GQpostActivity.class, null);
        EditText contact = post.findViewById(R.id.ed_contactmsg);
        // Both the contact pre-fill and the promotion panel come from server loads, so the form is
        // filled only after both have arrived.
        ServerRule.await(() -> contact.getText().length() > 0 && post.findViewById(R.id.ll_youhuibg1).getVisibility() == View.VISIBLE);
        ((EditText) post.findViewById(R.id.ed_title)).setText(title);
        ((EditText) post.findViewById(R.id.ed_des)).setText(title + "，八成新");
        ((EditText) post.findViewById(R.id.ed_money)).setText("300");
        // The tap starts QGtypeActivity for a result; the test opens it itself with that same
        // intent.
        post.findViewById(R.id.tv_choosetype).performClick();
        Intent pick = awaitStarted(post);
        QGtypeActivity types = rule.open(QGtypeActivity.class, pick);
        GridView grid = types.findViewById(R.id.gv_alltype1);
        ServerRule.await(() -> grid.getAdapter() != null);
        // Taps the first cell of the first group's grid, which sets the picker's result intent.
        grid.performItemClick(null, 0, 0);
        // Hands the picker's result back to the form, as happens when the picker returns.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        return post;
    }

    @Test
    public void g1_homeShowsVisitsHotPicksAndBothFeeds() throws Exception {
        // Opened without a signed-in user.
        GqHomeActivity home = rule.open(GqHomeActivity.class, null);
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        TextView visits = f.getView().findViewById(R.id.gqvp);
        RecyclerView hot = f.getView().findViewById(R.id.recycrecom);
        ViewPager pager = f.getView().findViewById(R.id.viewpager);
        Fragment resell = tab(home, GqqgFragmentFav.class);
        Fragment wanted = tab(home, GqzsFragmentFav.class);
        // The visit count, the hot list and both feeds load asynchronously, so all four are
        // awaited together.
        ServerRule.await(() -> visits.getText().length() > 0 && hot.getAdapter() != null
                && rows(resell.getView()) > 0 && listRows(wanted.getView()) > 0);
        // The label is a fixed text, a newline, then only digits.
        assertTrue(visits.getText().toString().matches("今日到访\n\\d+"));
        assertEquals(1, hot.getAdapter().getItemCount());
        assertEquals(2, pager.getAdapter().getCount());
        // items of every test are on the one server: the first page of each feed
        long offered = api().items.stream().filter(it -> !it.deleted && !it.newtype.startsWith("4")).count();
        long sought = api().items.stream().filter(it -> !it.deleted && it.newtype.startsWith("4")).count();
        assertEquals(Math.min(offered, 10), rows(resell.getView()));
        assertEquals(Math.min(sought, 10), listRows(wanted.getView()));
    }

    @Test
    public void g1_tappingAFeedItemOpensItsPage() throws Exception {
        GqHomeActivity home = rule.open(GqHomeActivity.class, null);
        View resell = tab(home, GqqgFragmentFav.class).getView();
        RecyclerView feed = ((PullToRefreshRecycleView) resell.findViewById(R.id.recycleview)).getRefreshableView();
        ServerRule.await(() -> feed.getChildCount() > 0);
        View first = feed.getChildAt(0);
        String title = ((TextView) first.findViewById(R.id.title)).getText().toString();
        // The image of a resell row opens the item in AppWebView.
        first.findViewById(R.id.imageView1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), open.getComponent().getClassName());
        // The page loaded for that intent carries the row's title as its heading; the title also
        // serves as the failure message.
        assertTrue(title, ServerRule.shownPage(rule.open(AppWebView.class, open)).contains("<h1>" + title + "</h1>"));
    }

    @Test
    public void g1_myItemsAndPublishSendGuestsToLogin() {
        // No sign-in here, so both buttons start LoginActivity instead of the screens themselves.
        GqHomeActivity home = rule.open(GqHomeActivity.class, null);
        View root = home.getSupportFragmentManager().findFragmentById(R.id.fl_main).getView();
        root.findViewById(R.id.mygq).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The comfrom extra tells the login screen which action it was started for.
        assertEquals("mygq", login.getStringExtra("comfrom"));
        root.findViewById(R.id.fbgq).performClick();
        assertEquals("mygqpost", shadowOf(home).getNextStartedActivity().getStringExtra("comfrom"));
    }

    @Test
    public void g2_categoryGridOpensThatCategorysItems() throws Exception {
        GQalltypeActivity all = rule.open(GQalltypeActivity.class, null);
        // Grid 2 holds the second group's categories.
        GridView used = all.findViewById(R.id.gv_alltype2);
        ServerRule.await(() -> used.getAdapter() != null);
        assertEquals("二手", ((TextView) all.findViewById(R.id.tv_ename2)).getText().toString());
        // Its first cell starts the category list with evalue "201", which GQtypelistActivity then
        // loads.
        used.performItemClick(null, 0, 0);
        Intent open = awaitStarted(all);
        assertEquals("201", open.getStringExtra("evalue"));
        GQtypelistActivity list = rule.open(GQtypelistActivity.class, open);
        ServerRule.await(() -> rows(list.getWindow().getDecorView()) > 0);
        // Exactly one item exists in category 201.
        assertEquals(1, rows(list.getWindow().getDecorView()));
    }

    @Test
    public void g2_groupWithoutCategoriesShowsAnEmptyGridAndTheLaterGroupsTheirOwn() throws Exception {
        // Empties the category list of the third group; the server is shared, so the finally block
        // puts it back.
        JsonObject cars = api().types.get(2).getAsJsonObject();
        JsonElement kept = cars.get("subNewTypes");
        cars.add("subNewTypes", new JsonArray());
        try {
            GQalltypeActivity all = rule.open(GQalltypeActivity.class, null);
            GridView wanted = all.findViewById(R.id.gv_alltype4);
            ServerRule.await(() -> wanted.getAdapter() != null);
            // The emptied group still gets an adapter, with zero cells.
            assertEquals(0, ((GridView) all.findViewById(R.id.gv_alltype3)).getAdapter().getCount());
            wanted.performItemClick(null, 0, 0);
            // The fourth group keeps its own codes: its first cell is still "401".
            assertEquals("401", awaitStarted(all).getStringExtra("evalue"));
        } finally {
            cars.add("subNewTypes", kept);
        }
    }

    @Test
    public void g3_searchListsMatchesAndKeepsHistory() throws Exception {
        GqSearchActivity search = rule.open(GqSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.searchText)).setText("冰箱");
        // The menu view starts the search for the typed text.
        search.findViewById(R.id.menu).performClick();
        Intent open = awaitStarted(search);
        assertEquals("冰箱", open.getStringExtra("keyword"));
        // The keyword is written to history before the result screen opens.
        assertTrue(SharedprefUtil.get(search, "search_history_gq", "").contains("冰箱"));
        SearchresultGqActivity result = rule.open(SearchresultGqActivity.class, open);
        View root = result.getWindow().getDecorView();
        ServerRule.await(() -> !titles(root).isEmpty());
        // Only the seeded item matches the keyword.
        assertEquals("[九成新冰箱转让]", titles(root).toString());
    }

    @Test
    public void g4_publishSavesTheItemAndCloses() throws Exception {
        Users.Account me = login("g4user");
        GQpostActivity post = fillPost("g4 二手洗衣机");
        // The contact field holds the signed-in account's mobile set in login.
        assertEquals("13807319999", ((EditText) post.findViewById(R.id.ed_contactmsg)).getText().toString());
        post.findViewById(R.id.postgq).performClick();
        // Saving finishes the form once the server has answered.
        ServerRule.await(post::isFinishing);
        assertTrue(post.isFinishing());
        // The new item is appended, so the last entry is the saved one.
        GqApi.Item saved = api().items.get(api().items.size() - 1);
        assertEquals("g4 二手洗衣机", saved.title);
        assertEquals(me.uid, saved.mid);
        // "101" is the first type of the first group picked in fillPost.
        assertEquals("101", saved.newtype);
        assertEquals("13807319999", saved.tel);
    }

    @Test
    public void g4_editLoadsTheItemAndSavesInPlace() throws Exception {
        Users.Account me = login("g4edit");
        GqApi.Item it = item(me, "202", "g4 旧手机");
        // gqid together with isedit "1" makes the form load an existing item instead of starting
        // empty.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), GQpostActivity.class)
                .putExtra("gqid", it.id).putExtra("isedit", "1");
        GQpostActivity post = rule.open(GQpostActivity.class, edit);
        EditText title = post.findViewById(R.id.ed_title);
        ServerRule.await(() -> title.getText().length() > 0);
        // The category label is derived from the item's newtype, 202.
        assertEquals("数码", ((TextView) post.findViewById(R.id.tv_choosetype)).getText().toString());
        title.setText("g4 旧手机 降价");
        int count = api().items.size();
        post.findViewById(R.id.postgq).performClick();
        ServerRule.await(post::isFinishing);
        // The seeded object itself changed and the item count stayed the same, so the save
        // replaced the item rather than adding one.
        assertEquals("g4 旧手机 降价", it.title);
        assertEquals(count, api().items.size());
    }

    @Test
    public void g4_missingFieldsAreAskedFor() {
        login("g4empty");
        GQpostActivity post = rule.open(GQpostActivity.class, null);
        // Checks run in order: the title is asked for first, then the category; the toasts appear
        // at once, so nothing is awaited.
        post.findViewById(R.id.postgq).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.ed_title)).setText("标题");
        ((EditText) post.findViewById(R.id.ed_des)).setText("描述");
        post.findViewById(R.id.postgq).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        // A form that fails a check stays open.
        assertFalse(post.isFinishing());
    }

    @Test
    public void g5_myItemsRefreshAndFavouritesUnfavourite() throws Exception {
        Users.Account me = login("g5user");
        GqApi.Item mine = item(me, "203", "g5 书桌");
        // the item page, as the app's web view opens it, adds the item to the viewer's favourites by its 收藏 link
        AppWebView page = rule.open(AppWebView.class, new Intent(RuntimeEnvironment.getApplication(), AppWebView.class)
                .putExtra("url", rule.server().baseUrl() + "pages/gq?id=1"));
        // The web view loads the page itself, so the test fetches the last loaded URL directly.
        URL shown = new URL(shadowOf((WebView) page.findViewById(R.id.wap_webview)).getLastLoadedUrl());
        // Finds the href of the link whose text is 收藏.
        Matcher fav = Pattern.compile("href=\"([^\"]*)\">收藏<").matcher(ServerRule.read(shown));
        assertTrue(fav.find());
        // The link is resolved against the page URL with &amp; unescaped, and fetching it returns
        // the confirmation text.
        assertTrue(ServerRule.read(new URL(shown, fav.group(1).replace("&amp;", "&"))).contains("已收藏"));
        Lists lists = new Lists();
        // Registered before the screen opens so that no list event is missed.
        EventBus.getDefault().register(lists);
        MyGqActivity my = rule.open(MyGqActivity.class, null);
        View root = my.getWindow().getDecorView();
        // both loads of my items (the first and the one of onResume) answered before the tab changes
        ServerRule.await(() -> lists.shown == 2);
        assertEquals(2, lists.shown);
        assertEquals("[g5 书桌]", titles(root).toString());
        long before = mine.refreshtime;
        // The row's refresh button asks the server to bump the item's refreshtime.
        row(root, "g5 书桌").findViewById(R.id.refresh).performClick();
        awaitToast("刷新成功");
        assertTrue(mine.refreshtime > before);
        // and the load of my items that the refresh makes
        ServerRule.await(() -> lists.shown == 3);
        assertEquals(3, lists.shown);

        // Switches to the favourites tab, which loads the favourite added above.
        root.findViewById(R.id.mycollect).performClick();
        ServerRule.await(() -> titles(root).contains("九成新冰箱转让"));
        row(root, "九成新冰箱转让").findViewById(R.id.cancel_favor).performClick();
        awaitToast("取消收藏成功");
        // Unfavouriting removes the entry from the user's server-side favourites.
        assertTrue(api().favourites.get(me.uid).isEmpty());
    }

    @Test
    public void g5_tappingTheEmptyRowWhileMyItemsLoadOpensNothing() throws Exception {
        login("g5wait");
        Lists lists = new Lists();
        EventBus.getDefault().register(lists);
        MyGqActivity my;
        // the stand-in answers my items only once the row is tapped
        synchronized (api()) {
            // The screen is opened and its row tapped while the test still holds the GqApi
            // monitor.
            my = rule.open(MyGqActivity.class, null);
            ListView list = ((PullToRefreshListView) my.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            // Taps position 1 while no items have loaded yet.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            // No list has been delivered while the monitor is held.
            assertEquals(0, lists.shown);
        }
        // The tap on the empty list started no screen.
        assertNull(shadowOf(my).getNextStartedActivity());
        // Once the monitor is released both loads arrive, and the empty-state view shows.
        ServerRule.await(() -> lists.shown == 2);
        assertTrue(my.findViewById(R.id.ll_nodata).isShown());
    }

    @Test
    public void g5_defaultContactPanelShowsOnlyWhenOpenedAndSaves() throws Exception {
        Users.Account me = login("g5contact");
        MyGqActivity my = rule.open(MyGqActivity.class, null);
        View root = my.getWindow().getDecorView();
        EditText contact = root.findViewById(R.id.ed_address);
        // The contact is loaded from the server before the panel is opened.
        ServerRule.await(() -> contact.getText().length() > 0);
        // The field is filled but hidden until the panel opens.
        assertFalse(contact.isShown());
        // The howtodelete view opens the panel with its save button.
        root.findViewById(R.id.howtodelete).performClick();
        assertTrue(contact.isShown() && root.findViewById(R.id.tv_post).isShown());
        contact.setText("13807318888");
        root.findViewById(R.id.tv_post).performClick();
        awaitToast("保存成功");
        // Saving hides the panel again.
        assertFalse(root.findViewById(R.id.ll_address).isShown());
        // Contacts are stored on the server per user id.
        assertEquals("13807318888", api().contacts.get(me.uid));
    }

    @Test
    public void g6_anotherUsersItemsAndContact() throws Exception {
        // The seller is only created on the server, not signed in; the viewer is a guest.
        Users.Account seller = rule.server().users().add("g6seller", "pw");
        seller.mobile = "13807316666";
        item(seller, "102", "g6 商铺出售");
        // Of the two items only the 102 one is listed: as on the home feeds, newtype 4xx marks the
        // other list.
        item(seller, "402", "g6 求租两室");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OtheruserGqActivity.class).putExtra("mid", seller.uid);
        OtheruserGqActivity other = rule.open(OtheruserGqActivity.class, open);
        View root = other.getWindow().getDecorView();
        TextView contact = root.findViewById(R.id.contact);
        ServerRule.await(() -> !titles(root).isEmpty() && contact.getText().length() > 0);
        assertEquals("[g6 商铺出售]", titles(root).toString());
        // The contact line is a label followed by the seller's mobile.
        assertEquals("联系方式:13807316666", contact.getText().toString());
        assertEquals("g6seller", ((TextView) root.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void g7_pushOfTypeNineOpensTheItem() throws Exception {
        // A notification payload of type 9 with an id opens that item's detail screen from the
        // application context.
        new MyPushMessageReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "供求", "新信息",
                "{\"type\":9,\"id\":2}");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GQDetailActivity.class.getName(), open.getComponent().getClassName());
        GQDetailActivity detail = rule.open(GQDetailActivity.class, open);
        TextView title = detail.findViewById(R.id.gq_detail_title);
        ServerRule.await(() -> title.getText().length() > 0);
        // Item 2 is seeded on the server with this title and phone.
        assertEquals("市中心两室一厅出租", title.getText().toString());
        assertEquals("电话:13807310002", ((TextView) detail.findViewById(R.id.gq_detail_tel)).getText().toString());
    }

    @Test
    public void y1_alipayOrderForAPackageStaysUnpaidAndFailureShows() throws Exception {
        login("y1user");
        GQpostActivity post = fillPost("y1 推广的沙发");
        // The tv_qg choice hides the price and payment options.
        post.findViewById(R.id.tv_qg).performClick();
        assertFalse(post.findViewById(R.id.tv_youhui_money2).isShown() || post.findViewById(R.id.ll_zfbpay).isShown());
        // The tv_zs choice shows them.
        post.findViewById(R.id.tv_zs).performClick();
        assertTrue(post.findViewById(R.id.tv_youhui_money2).isShown() && post.findViewById(R.id.ll_zfbpay).isShown());
        // Picks the second package and the payment button ll_zfbpay before posting.
        post.findViewById(R.id.ll_youhuibg2).performClick();
        post.findViewById(R.id.ll_zfbpay).performClick();
        int orders = api().orders.size();
        post.findViewById(R.id.postgq).performClick();
        // Posting with a package places an order; the wait is for the order count to grow.
        ServerRule.await(() -> api().orders.size() > orders);
        // Picks the newest order with paytype 2, the type set by the ll_zfbpay choice.
        GqApi.Order order = api().orders.values().stream().filter(o -> o.paytype == 2).reduce((a, b) -> b).get();
        // The second package costs "8" and lasts 7 days.
        assertEquals("8", order.amount);
        assertEquals(7, order.day);
        awaitToast("支付失败");
        // The failure toast leaves the order unpaid on the server.
        assertFalse(order.paid);
    }

    /** The Alipay result as the app shows it: 9000 and 8000 both say "being confirmed", the rest "failed". */
    @Test
    public void y1_alipayResultStatusesShowTheirMessage() throws Exception {
        login("y1result");
        GQpostActivity post = rule.open(GQpostActivity.class, null);
        // Reads the form's private handler by reflection to feed it result strings directly.
        Field f = GQpostActivity.class.getDeclaredField("mHandler1");
        f.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) f.get(post);
        Supplier<String> shown = () -> ShadowToast.getTextOfLatestToast();
        for (String[] c : new String[][] {{"9000", "支付结果确认中"}, {"8000", "支付结果确认中"}, {"6001", "支付失败"}}) {
            // Message code 1 with the result string as obj; the handler runs on this thread, so
            // its toast is already shown when the next line runs.
            handler.handleMessage(Message.obtain(handler, 1, "resultStatus={" + c[0] + "};memo={};result={}"));
            // The status code doubles as the failure message.
            assertEquals(c[0], c[1], shown.get());
        }
    }

    @Test
    public void y2_wechatPayPromotesFromMyItems() throws Exception {
        Users.Account me = login("y2user");
        GqApi.Item mine = item(me, "301", "y2 电动车");
        MyGqActivity my = rule.open(MyGqActivity.class, null);
        View root = my.getWindow().getDecorView();
        // The panel's inner view is VISIBLE while its container is still hidden.
        ServerRule.await(() -> titles(root).contains("y2 电动车") && root.findViewById(R.id.ll_youhuibg1).getVisibility() == View.VISIBLE);
        int[] panel = {R.id.ll_youhuibg1, R.id.ll_wxpay, R.id.ll_zfbpay, R.id.gotopay};
        for (int id : panel) {
            // isShown also checks ancestors, so these are false although the views themselves are
            // VISIBLE.
            assertFalse(root.findViewById(id).isShown());
        }
        View unpromoted = row(root, "y2 电动车");
        // A row without a promotion offers the promote button and hides its days label.
        assertEquals(View.VISIBLE, unpromoted.findViewById(R.id.fasttg).getVisibility());
        assertEquals(View.GONE, unpromoted.findViewById(R.id.tgdays).getVisibility());
        // Opens the payment panel for this item.
        unpromoted.findViewById(R.id.fasttg).performClick();
        for (int id : panel) {
            assertTrue(root.findViewById(id).isShown());
        }
        // Picks the third package, the ll_wxpay payment and goes to pay.
        root.findViewById(R.id.ll_youhuibg3).performClick();
        root.findViewById(R.id.ll_wxpay).performClick();
        root.findViewById(R.id.gotopay).performClick();
        // The panel closes once the order has been placed.
        ServerRule.await(() -> root.findViewById(R.id.ll_tg).getVisibility() == View.GONE);
        // Orders are matched by the promoted item's id.
        GqApi.Order order = api().orders.values().stream().filter(o -> o.infoid.equals(mine.id)).findFirst().get();
        // paytype 1 is the type set by the ll_wxpay choice, against 2 for ll_zfbpay in y1.
        assertEquals(1, order.paytype);
        assertEquals(30, order.day);
        assertFalse(order.paid);
        // The order is unpaid, so the item gains no promotion days.
        assertEquals(0, mine.recommendDay);
    }
}
