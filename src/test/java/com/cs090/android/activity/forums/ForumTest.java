/*
 * Drives the app's forum screens under Robolectric against the HTTP server that ServerRule runs,
 * checking both what each screen shows and what it sends back. Each test first seeds the server's
 * ForumApi or MainApi state: threads, posts, ads, follows, favourites or notices. It then opens a
 * screen through the rule and triggers clicks or list refresh listeners. Because network work
 * lands asynchronously, it polls with ServerRule.await before asserting on adapters, started
 * intents, toasts or the server's recorded maps and lists. The private helpers unwrap
 * pull-to-refresh adapters, read private fields via ReflectionHelpers, idle the paused main looper
 * and feed the thread page's inline script call back into the screen.
 */
package com.cs090.android.activity.forums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.myforums.MyFavouriteActivity;
import com.cs090.android.activity.myforums.MyThreadsActivity;
import com.cs090.android.activity.user.BindUserPhone;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.entity.FormCard;
import com.cs090.android.fragment.SocialFragmentNewStyle_Simple_List_Fragment;
import com.cs090.android.view.vertical.FormViewpager;
import com.cs090.server.ForumApi;
import com.cs090.server.MainApi;
import com.cs090.server.Users;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs D1–D13: the forums against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Asks the rule's server afresh on each call; tests read and mutate the returned handler's
     * lists and maps, such as threads, followed and favourites, directly.
     */
    private ForumApi api() {
        return rule.server().api(ForumApi.class);
    }

    /** A new user, signed in to the app; with a bound phone when asked. */
    private Users.Account login(String name, boolean phone) {
        // The signed-in account object is changed in place after login.
        // postingWithoutABoundPhoneOpensBinding passes false and expects the binding screen, while
        // every other caller passes true.
        Users.Account a = rule.login(name);
        a.mobile = phone ? "13800000000" : "";
        return a;
    }

    /**
     * Adds a thread straight on the server, with a body of the subject plus a fixed suffix. A null
     * author posts it under uid "0" with a fixed editor name, which d9 relies on when it expects
     * authorid=0 in the author-only URL.
     */
    private ForumApi.Thread thread(String fid, String subject, Users.Account author, long dateline) {
        return api().addThread(fid, subject, subject + " 正文", author == null ? "0" : author.uid,
                author == null ? "城市小编" : author.username, dateline);
    }

    /**
     * Whole seconds since the epoch; every dateline and lastpost in these tests is built from it,
     * so d1's now() + 3600 is one hour ahead.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The list's own items (pull-to-refresh adds header and footer rows). */
    private static Adapter items(ListView list) {
        // When the list has no header or footer the adapter is returned as is, and it may still be
        // null before the screen sets one.
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Yields 0 while no adapter is set, so conditions like rows(list) > 0 can be polled from the
     * moment a screen opens.
     */
    private static int rows(PullToRefreshListView list) {
        Adapter a = items(list.getRefreshableView());
        return a == null ? 0 : a.getCount();
    }

    /**
     * Polls until a start is queued, then pops it, so the next call sees the following start. Used
     * where the start follows network work; synchronous clicks read getNextStartedActivity
     * directly.
     */
    private static Intent awaitStarted(Activity a) throws InterruptedException {
        ServerRule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Runs every task posted to the paused main looper, so handlers queued by clicks or callbacks
     * finish before the assertions that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Invokes the two-way listener taken from a private field instead of dragging the view. If the
     * list holds no OnRefreshListener2, the call on null throws.
     */
    private static void pullUp(PullToRefreshListView list) {
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        l.onPullUpToRefresh(list);
    }

    /** No call of the app is under way. */
    private static boolean quiet() {
        // Counts only calls running on the OkHttpUtils client's dispatcher. Tests pair it with a
        // content check so that a still-running earlier load cannot replace the list after the
        // assertion.
        return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    /**
     * Prefers the one-way OnRefreshListener and falls back to OnRefreshListener2's pull-down
     * callback, since a list may carry either kind.
     */
    private static void pullDown(PullToRefreshListView list) {
        PullToRefreshBase.OnRefreshListener<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener");
        if (l != null) {
            l.onRefresh(list);
        } else {
            ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2")
                    .onPullDownToRefresh(list);
        }
    }

    /**
     * Passes the server's thread URL and tid as extras, the same pair the list, favourites and
     * post screens put in the intents the tests check. Sign in first, because the shown URL
     * carries the current user's token.
     */
    private FormDetailViewpageActivity openThread(ForumApi.Thread t) {
        return rule.open(FormDetailViewpageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FormDetailViewpageActivity.class).putExtra("url", api().threadUrl(t.tid)).putExtra("tid", t.tid));
    }

    /** The address the thread screen's web view shows now. */
    private static String shownUrl(FormDetailViewpageActivity detail) {
        // Returns the first page whose last loaded URL is a real address, skipping pages that hold
        // only about:blank. Null means no page has loaded a real address yet.
        WebView[] webviews = ReflectionHelpers.getField(detail, "webviews");
        for (WebView w : webviews) {
            String url = shadowOf(w).getLastLoadedUrl();
            if (url != null && !url.equals("about:blank")) {
                return url;
            }
        }
        return null;
    }

    /** Fetches the page from the stand-in and hands its setInitParams call to the screen, as its script does. */
    private static String loadPage(FormDetailViewpageActivity detail) throws Exception {
        String html;
        // The \A delimiter matches only at the start of input, so a single Scanner.next returns
        // the whole response body.
        try (InputStream in = new URL(shownUrl(detail)).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Takes the first inline script call on the page. The captured group is a JSON string
        // literal, so Gson parses it and getAsString unescapes it into the command text the
        // screen's bridge expects.
        Matcher m = Pattern.compile("wapapp.callFunction\\((\".*?\")\\);</script>").matcher(html);
        // On failure the assertion message is the whole page, showing what actually came back.
        assertTrue(html, m.find());
        detail.callFunction(new JsonParser().parse(m.group(1)).getAsString());
        // Idles so that work posted by callFunction runs, such as setting the page-count text that
        // d4 reads.
        idle();
        return html;
    }

    /** MainActivity on its forum tab; not made visible, as idling would run the index tab's delayed refresh scroll
     * without end under the paused clock. */
    private MainActivity forumTab() {
        // Runs the lifecycle through resume without visible(), clicks the social tab, and idles
        // once. That idle attaches the forum fragment under the R.string.social tag the tests look
        // up.
        MainActivity main = rule.build(MainActivity.class, null).create().start().postCreate(null).resume().get();
        main.findViewById(R.id.social).performClick();
        idle();
        return main;
    }

    /** Opens the thread menu and taps one of its items. */
    private static void menu(FormDetailViewpageActivity detail, int item) {
        // The menu opens a dialog, and the latest dialog is that one, so the item is found inside
        // it by id. Idling afterwards lets the item's reload reach the web view, so shownUrl
        // reflects it.
        detail.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle();
    }

    /**
     * A null subject leaves the title field untouched, as the d5 reply does. Clicking R.id.menu
     * submits, and the screen is returned still open; callers wait on isFinishing, a toast or a
     * started activity for the outcome. Each call opens a fresh screen, so
     * postingNeedsTitleAndContent can reuse one intent twice.
     */
    private PostThreadActivity send(Intent intent, String subject, String content) {
        PostThreadActivity post = rule.open(PostThreadActivity.class, intent);
        if (subject != null) {
            ((EditText) post.findViewById(R.id.formtitle)).setText(subject);
        }
        ((EditText) post.findViewById(R.id.content)).setText(content);
        post.findViewById(R.id.menu).performClick();
        return post;
    }

    @Test
    public void d1_forumTabShowsForumsHotThreadsAndAds() throws Exception {
        // The huge view count is meant to put this thread at item 0 of the first hot list, as
        // asserted below.
        ForumApi.Thread hot = thread("3", "d1 热帖", null, now());
        hot.views = 100000;
        // Its lastpost is an hour ahead of every other thread, so the latest-reply sort must put
        // it first.
        thread("3", "d1 新回复", null, now()).lastpost = now() + 3600;
        MainActivity main = forumTab();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.social));
        assertTrue(f instanceof SocialFragmentNewStyle_Simple_List_Fragment);
        // The fragment builds its forum grids only after its network answer, and polling the
        // private views field waits for that.
        ServerRule.await(() -> ReflectionHelpers.getField(f, "views") != null);

        List<GridView> grids = ReflectionHelpers.getField(f, "views");
        GridView grid = grids.get(0);
        // Position 0 of the first grid must open the thread list for fid "2". The grid's last
        // position must open the channel screen, which d2 also relies on.
        grid.performItemClick(null, 0, 0);
        // Read without waiting, because the grid click starts the screen with no round trip.
        Intent forum = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadListActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("2", forum.getStringExtra("forum_fid"));
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertEquals(FormChannelActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PullToRefreshListView hotList = f.getView().findViewById(R.id.listview);
        ListView rowsView = hotList.getRefreshableView();
        // Waits until an ad card (type 1) sits at item 1. Click positions run two ahead of item
        // indexes because header rows come first: position 2 is item 0, the hot thread, and
        // position 3 is item 1, the ad.
        ServerRule.await(() -> rows(hotList) > 2 && ((FormCard) items(rowsView).getItem(1)).getType() == 1);
        assertEquals("d1 热帖", ((FormCard) items(rowsView).getItem(0)).getSubject());
        rowsView.performItemClick(null, 2, 0);
        assertEquals(hot.tid, shadowOf(main).getNextStartedActivity().getStringExtra("tid"));
        // Ad hits are counted per id string in the server's clicks map. The count is taken before
        // the click, so the check holds even if an earlier load already counted this ad.
        Map<String, Integer> clicks = rule.server().api(MainApi.class).clicks;
        int before = clicks.getOrDefault("29", 0);
        rowsView.performItemClick(null, 3, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The click is reported by a background call, so the count is polled before the final
        // check.
        ServerRule.await(() -> clicks.getOrDefault("29", 0) == before + 1);
        assertEquals(before + 1, (int) clicks.getOrDefault("29", 0));

        ((View) ReflectionHelpers.getField(f, "tv_sort")).performClick();
        PopupWindow sort = ReflectionHelpers.getField(f, "popMenu");
        sort.getContentView().findViewById(R.id.line_zuixinhuifu).performClick();
        ServerRule.await(() -> quiet() && "d1 新回复".equals(((FormCard) items(rowsView).getItem(0)).getSubject()));
        assertEquals("d1 新回复", ((FormCard) items(rowsView).getItem(0)).getSubject());
    }

    @Test
    public void d2_followingAForumSavesItAndRefreshesTheTab() throws Exception {
        Users.Account a = login("d2user", true);
        MainActivity main = forumTab();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.social));
        ServerRule.await(() -> ReflectionHelpers.getField(f, "views") != null);
        List<GridView> grids = ReflectionHelpers.getField(f, "views");
        // Reaches the channel screen through the grid's last cell and opens that screen from the
        // captured intent.
        grids.get(0).performItemClick(null, grids.get(0).getAdapter().getCount() - 1, 0);
        FormChannelActivity channels = rule.open(FormChannelActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = channels.findViewById(R.id.list_channal);
        // Rows mix Forums entries with other items, so the whole adapter is scanned by type and
        // fid. If several rows match, the last one wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.cs090.android.entity.Forums
                    && "5".equals(((com.cs090.android.entity.Forums) item).getFid())) {
                row = i;
            }
        }
        // The row view is built straight from the adapter rather than laid out, and its follow
        // button is clicked there.
        View cell = list.getAdapter().getView(row, null, list);
        cell.findViewById(R.id.tv_guanzhu).performClick();
        // The save is awaited only after back is pressed. The expected order is 2 and 3 ahead of
        // the newly followed 5.
        channels.findViewById(R.id.back).performClick();
        ServerRule.await(() -> api().followed.containsKey(a.uid));
        assertEquals(java.util.Arrays.asList("2", "3", "5"), api().followed.get(a.uid));
        // Back on the tab, the fragment's channelItems growing to three shows it picked up the new
        // follow.
        ServerRule.await(() -> ((List<?>) ReflectionHelpers.getField(f, "channelItems")).size() == 3);
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(f, "channelItems")).size());
    }

    @Test
    public void d3_threadListPagesAndSorts() throws Exception {
        // Datelines rise with i while lastpost falls. Thread 1 has the oldest post (t0+1) but the
        // newest reply (t0+99); thread 12 has the newest post (t0+12) but the oldest reply
        // (t0+88). The first load therefore starts with 帖子1, and the newest-post sort starts with
        // 帖子12.
        long t0 = now() - 1000;
        for (int i = 1; i <= 12; i++) {
            ForumApi.Thread t = thread("5", "d3 帖子" + i, null, t0 + i);
            t.lastpost = t0 + 100 - i;
        }
        ThreadListActivity screen = rule.open(ThreadListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ThreadListActivity.class).putExtra("forum_fid", "5").putExtra("forum_name", "亲子乐园"));
        PullToRefreshListView list = screen.findViewById(R.id.listView1);
        // The first page holds ten rows. Pulling up appends the last two, which puts 帖子12 at index
        // 11.
        ServerRule.await(() -> rows(list) >= 10);
        assertEquals("d3 帖子1", ((FormCard) items(list.getRefreshableView()).getItem(0)).getSubject());
        pullUp(list);
        ServerRule.await(() -> rows(list) >= 12);
        assertEquals("d3 帖子12", ((FormCard) items(list.getRefreshableView()).getItem(11)).getSubject());

        // The dialog's newest-post entry reloads from page one, so the list drops back to ten
        // rows.
        screen.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_zuixinfabu).performClick();
        ServerRule.await(() -> "d3 帖子12".equals(((FormCard) items(list.getRefreshableView()).getItem(0)).getSubject()));
        assertEquals(10, rows(list));
    }

    @Test
    public void d3_followingTheForumClosesTheProgressDialog() throws Exception {
        Users.Account a = login("d3follow", true);
        ThreadListActivity screen = rule.open(ThreadListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ThreadListActivity.class).putExtra("forum_fid", "5").putExtra("forum_name", "亲子乐园"));
        // Waits for the first load to settle, so the follow's progress dialog is the latest dialog
        // when it is checked.
        ServerRule.await(() -> quiet() && rows(screen.findViewById(R.id.listView1)) > 0);
        screen.findViewById(R.id.guanzhu).performClick();
        // The toast marks the follow's answer; by then the progress dialog must be closed and fid
        // 5 saved for this user.
        ServerRule.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(api().followed.get(a.uid).contains("5"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forumListShowsItsAdCards() throws Exception {
        ThreadListActivity screen = rule.open(ThreadListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ThreadListActivity.class).putExtra("forum_fid", "2").putExtra("forum_name", "城事杂谈"));
        PullToRefreshListView list = screen.findViewById(R.id.listView1);
        ListView rowsView = list.getRefreshableView();
        // The ads are placed when the threads arrive; an ad answer parsed after them waits for the next load.
        ServerRule.await(() -> {
            List<?> queued = ReflectionHelpers.getField(screen, "formCardAds");
            return rows(list) > 2 && (((FormCard) items(rowsView).getItem(1)).getType() == 1
                    || queued != null && !queued.isEmpty());
        });
        // Either outcome of the race above is accepted. A pull-down load then places any queued
        // ad, so the card at index 1 is checked after it.
        pullDown(list);
        ServerRule.await(() -> rows(list) > 2 && ((FormCard) items(rowsView).getItem(1)).getType() == 1);
        assertEquals("论坛公告", ((FormCard) items(rowsView).getItem(1)).getTitle());
        // The ad's image, not the row, is the click target. It must start MainActivity and have
        // its click counted under "16" by a background call.
        items(rowsView).getView(1, null, rowsView).findViewById(R.id.imageView1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ServerRule.await(() -> quiet() && rule.server().api(MainApi.class).clicks.containsKey("16"));
        assertTrue(rule.server().api(MainApi.class).clicks.containsKey("16"));
    }

    @Test
    public void titleSwitchesToAnotherForumOfTheFamily() throws Exception {
        ThreadListActivity screen = rule.open(ThreadListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ThreadListActivity.class).putExtra("forum_fid", "2").putExtra("forum_name", "城事杂谈"));
        PullToRefreshListView list = screen.findViewById(R.id.listView1);
        // mDatas holding more than one entry shows that the forum family for the title popup has
        // loaded.
        ServerRule.await(() -> rows(list) > 0 && ((List<?>) ReflectionHelpers.getField(screen, "mDatas")).size() > 1);
        screen.findViewById(R.id.title).performClick();
        PopupWindow forums = ReflectionHelpers.getField(screen, "popForms");
        ListView family = forums.getContentView().findViewById(R.id.poplist);
        // Entry 1's line2 view switches the list to fid "3"; the new rows and the changed title
        // both show the screen took that forum.
        family.getAdapter().getView(1, null, family).findViewById(R.id.line2).performClick();
        ServerRule.await(() -> quiet() && "3".equals(((FormCard) items(list.getRefreshableView()).getItem(0)).getFid()));
        assertEquals("3", ((FormCard) items(list.getRefreshableView()).getItem(0)).getFid());
        assertEquals("美食天地", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void d4_threadPageLoadsWithTokenAndBridge() throws Exception {
        // Eleven added floors plus the opening post span two pages, so the page counter must read
        // 1/2.
        Users.Account a = login("d4user", true);
        ForumApi.Thread t = thread("2", "d4 主题", null, now());
        List<ForumApi.Post> floors = new ArrayList<ForumApi.Post>();
        for (int i = 0; i < 11; i++) {
            floors.add(api().addPost(t, "0", "城市小编", "楼层" + i, now()));
        }
        FormDetailViewpageActivity detail = openThread(t);
        String token = Cs090Application.getInstance().getUser_2().getToken();
        // The shown URL appends fromapp, the signed-in user's token and page, in that order. The
        // token is read from the app's user object after login.
        assertEquals(api().threadUrl(t.tid) + "&fromapp=2&token=" + token + "&page=1", shownUrl(detail));
        String html = loadPage(detail);
        assertTrue(html.contains("d4 主题"));
        assertEquals("1/2页", ((TextView) detail.findViewById(R.id.fanye)).getText().toString());

        // Bridge commands are JSON with a method name, sent here directly as the page's links
        // would send them. Each must start a screen, which is awaited because the start may follow
        // async work.
        detail.callFunction("{\"method\":\"goToPersonalCenter\",\"uid\":\"" + a.uid + "\"}");
        assertEquals(PersonalActivity.class.getName(), awaitStarted(detail).getComponent().getClassName());
        String pid = floors.get(3).pid;
        // The reply command carries a floor's pid, and the post screen must receive it with action
        // "reply".
        detail.callFunction("{\"method\":\"goToReplyBbs\",\"pid\":\"" + pid + "\",\"author\":\"城市小编\"}");
        Intent reply = awaitStarted(detail);
        assertEquals("reply", reply.getStringExtra("action"));
        assertEquals(pid, reply.getStringExtra("pid"));
    }

    @Test
    public void d4_fingerUpAtTheTopOfPageOneTurnsToPageTwo() throws Exception {
        ForumApi.Thread t = thread("2", "d4 翻页", null, now());
        for (int i = 0; i < 11; i++) {
            api().addPost(t, "0", "城市小编", "楼层" + i, now());
        }
        FormDetailViewpageActivity detail = openThread(t);
        loadPage(detail);
        // Back at the top of page 1: the screen locks paging back (finger down) only.
        WebView page = ReflectionHelpers.<WebView[]>getField(detail, "webviews")[0];
        // Scrolling away and back leaves the page at its top again, which the assertion below sees
        // as the pager refusing downward paging.
        page.scrollTo(0, 1);
        page.scrollTo(0, 0);
        FormViewpager pager = detail.findViewById(R.id.pager);
        assertFalse(pager.isCanScrollDown());
        // Sends ten events 20 ms apart. DOWN is at 90% of the height, and each MOVE rises by 10%
        // until 10% at i=8. UP at i=9 stays at 10%, because min caps i at 8. This 80% upward swipe
        // must still turn the page while only paging back is locked.
        long t0 = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float h = pager.getHeight();
        for (int i = 0; i <= 9; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 20 * i, action, x, h * (0.9f - 0.1f * Math.min(i, 8)), 0));
        }
        // Idling lets the page change finish; the counter then reads 2/2 and the page loads with
        // page=2.
        idle();
        assertEquals("2/2页", ((TextView) detail.findViewById(R.id.fanye)).getText().toString());
        assertTrue(shownUrl(detail).endsWith("&page=2"));
    }

    @Test
    public void d5_replyReachesTheThreadAndItsAuthor() throws Exception {
        Users.Account author = login("d5author", true);
        ForumApi.Thread t = thread("3", "d5 主题", author, now());
        // d5user signs in last, so the reply is posted as a different user from the thread's
        // author.
        login("d5user", true);
        FormDetailViewpageActivity detail = openThread(t);
        loadPage(detail);
        detail.findViewById(R.id.huifu).performClick();
        // The reply button starts the post screen only after the page data arrives, hence
        // awaitStarted; the null subject leaves the title alone.
        PostThreadActivity post = send(awaitStarted(detail), null, "d5 回复");
        ServerRule.await(post::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // posts.get(1) is the first floor after the opening post. The author's thread_replies
        // count and a push naming the tid show the reply reached the author.
        assertEquals("d5 回复", t.posts.get(1).message);
        assertEquals(1, author.thread_replies);
        ServerRule.await(() -> !api().pushes.isEmpty());
        assertTrue(api().pushes.get(api().pushes.size() - 1).contains("\"tid\":\"" + t.tid + "\""));
    }

    @Test
    public void d6_editChangesMyPost() throws Exception {
        Users.Account a = login("d6user", true);
        ForumApi.Thread t = thread("3", "d6 主题", a, now());
        FormDetailViewpageActivity detail = openThread(t);
        String html = loadPage(detail);
        // The edit link sits in an onclick attribute, so its argument is HTML-escaped. &quot; is
        // turned back before &amp;, so that an escaped "&amp;quot;" decodes once, to "&quot;", not
        // twice.
        Matcher m = Pattern.compile("onclick=\"wapapp.callFunction\\(([^)]*goToEditBbs[^)]*)\\)\"").matcher(html);
        assertTrue(m.find());
        String call = new JsonParser().parse(m.group(1).replace("&quot;", "\"").replace("&amp;", "&")).getAsString();
        detail.callFunction(call);
        Intent edit = awaitStarted(detail);
        assertEquals("edit", edit.getStringExtra("action"));
        PostThreadActivity post = send(edit, "d6 新标题", "d6 新正文");
        ServerRule.await(post::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // An edit rewrites the thread's subject and its opening post, which is posts.get(0).
        assertEquals("d6 新标题", t.subject);
        assertEquals("d6 新正文", t.posts.get(0).message);
    }

    @Test
    public void d7_postThreadWithPictureOpensIt() throws Exception {
        Users.Account a = login("d7user", true);
        PubChooseFormActivity choose = rule.open(PubChooseFormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PubChooseFormActivity.class));
        // The chooser's grid pages exist only after its data loads. Cell 0's click starts the post
        // screen with action newthread and the fid the saved thread must carry.
        ServerRule.await(() -> ReflectionHelpers.getField(choose, "views") != null);
        List<View> pages = ReflectionHelpers.getField(choose, "views");
        GridView grid = pages.get(0).findViewById(R.id.gridView1);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        assertEquals("newthread", intent.getStringExtra("action"));
        String fid = intent.getStringExtra("fid");

        PostThreadActivity post = rule.open(PostThreadActivity.class, intent);
        File jpg = File.createTempFile("d7-", ".jpg");
        // Writes a real 8×8 JPEG to a temp file so the upload has a readable image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ImageItem item = new ImageItem();
        item.setImagePath(jpg.getPath());
        ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
        picked.add(item);
        Intent result = new Intent().addCategory("list").putParcelableArrayListExtra("selectItemMap", picked);
        // Delivers the picker's result by calling onActivityResult through reflection. It passes
        // request code 1, RESULT_OK, and an intent with category "list" whose selectItemMap extra
        // holds the item.
        ReflectionHelpers.callInstanceMethod(post, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, result));
        ((EditText) post.findViewById(R.id.formtitle)).setText("d7 有图");
        ((EditText) post.findViewById(R.id.content)).setText("d7 正文");
        post.findViewById(R.id.menu).performClick();
        // On success the screen opens the new thread. The server's last thread is the one just
        // posted and is checked for subject, fid, author, one picture and the URL passed on.
        Intent opened = awaitStarted(post);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertEquals(FormDetailViewpageActivity.class.getName(), opened.getComponent().getClassName());
        ForumApi.Thread t = api().threads.get(api().threads.size() - 1);
        assertEquals("d7 有图", t.subject);
        assertEquals(fid, t.fid);
        assertEquals(a.uid, t.authorid);
        assertEquals(1, t.posts.get(0).pics.size());
        assertEquals(api().threadUrl(t.tid), opened.getStringExtra("url"));
    }

    @Test
    public void d8_favouriteToggles() throws Exception {
        Users.Account a = login("d8user", true);
        ForumApi.Thread t = thread("2", "d8 主题", null, now());
        FormDetailViewpageActivity detail = openThread(t);
        loadPage(detail);
        detail.findViewById(R.id.iv_collect).performClick();
        ServerRule.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api().favourites.get(a.uid).contains(t.tid));

        // The second click comes from a freshly opened and loaded screen; the expected toast and
        // the server's set show that it removes the favourite.
        FormDetailViewpageActivity again = openThread(t);
        loadPage(again);
        again.findViewById(R.id.iv_collect).performClick();
        ServerRule.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(api().favourites.get(a.uid).contains(t.tid));
    }

    @Test
    public void d9_menuShowsOnlyTheAuthorAndRefreshes() throws Exception {
        login("d9user", true);
        ForumApi.Thread t = thread("2", "d9 主题", null, now());
        FormDetailViewpageActivity detail = openThread(t);
        loadPage(detail);
        // The author-only view must reload with the author id appended, and the null author's id
        // is "0". The refresh entry must reload without any authorid.
        menu(detail, R.id.img_zhikanlouzhu);
        assertTrue(shownUrl(detail).endsWith("&authorid=0&page=1"));
        menu(detail, R.id.img_shuaxin);
        assertFalse(shownUrl(detail).contains("authorid"));
    }

    @Test
    public void d10_reportIsSent() throws Exception {
        login("d10user", true);
        ForumApi.Thread t = thread("2", "d10 主题", null, now());
        FormDetailViewpageActivity detail = openThread(t);
        loadPage(detail);
        menu(detail, R.id.img_jubao);
        Intent report = awaitStarted(detail);
        assertEquals(ReportFormActivity.class.getName(), report.getComponent().getClassName());
        ReportFormActivity screen = rule.open(ReportFormActivity.class, report);
        List<com.google.gson.JsonObject> feedback = rule.server().api(com.cs090.server.UserCentreApi.class).feedbacks;
        // The feedbacks list's size before the report is the index where the new entry lands.
        int before = feedback.size();
        // line2 picks a report type. The saved content joins the tid, the chosen type's label and
        // the typed text in the exact form asserted.
        screen.findViewById(R.id.line2).performClick();
        ((EditText) screen.findViewById(R.id.editText1)).setText("d10 说明");
        screen.findViewById(R.id.tv_jubao).performClick();
        ServerRule.await(() -> "感谢您的意见反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("感谢您的意见反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(t.tid, feedback.get(before).get("tid").getAsString());
        assertEquals("帖子ID:" + t.tid + ",举报类型:色情低俗,举报内容:d10 说明",
                feedback.get(before).get("content").getAsString());
    }

    @Test
    public void d11_myThreadsListsPostsRepliesAndReminders() throws Exception {
        Users.Account other = login("d11other", true);
        Users.Account a = login("d11user", true);
        ForumApi.Thread mine = thread("3", "d11 我的主题", a, now());
        ForumApi.Thread theirs = thread("3", "d11 别人的主题", other, now());
        // Seeds one own thread, one own reply and one reply from the other user. Signing in as
        // d11user last makes it the current user.
        api().addPost(theirs, a.uid, a.username, "d11 我的回复", now());
        api().addPost(mine, other.uid, other.username, "d11 回我", now());
        List<com.google.gson.JsonObject> n = new ArrayList<com.google.gson.JsonObject>();
        com.google.gson.JsonObject notice = new com.google.gson.JsonObject();
        notice.addProperty("tid", mine.tid);
        notice.addProperty("subject", mine.subject);
        notice.addProperty("message", "d11 回我");
        notice.addProperty("isNew", "1");
        n.add(notice);
        // The notice object itself is stored on the server, so the isNew change checked at the end
        // is visible through this reference.
        api().notices.put(a.uid, n);
        // Starts the unread count at 1, so clearing it on leaving the screen can be observed.
        a.thread_replies = 1;

        PersonalActivity personal = rule.open(PersonalActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PersonalActivity.class));
        personal.findViewById(R.id.per_mythreads).performClick();
        Intent intent = shadowOf(personal).getNextStartedActivity();
        assertEquals(MyThreadsActivity.class.getName(), intent.getComponent().getClassName());
        MyThreadsActivity screen = rule.open(MyThreadsActivity.class, intent);
        List<Fragment> fragments = ReflectionHelpers.getField(screen, "fragments");
        // Each of the three tab fragments, for threads, replies and reminders, must show exactly
        // one row.
        for (int i = 0; i < 3; i++) {
            PullToRefreshListView list = fragments.get(i).getView().findViewById(R.id.listView1);
            ServerRule.await(() -> rows(list) > 0);
            assertEquals(1, rows(list));
        }
        screen.findViewById(R.id.back).performClick();
        // Leaving the screen must mark the reminders read: thread_replies drops to 0 and isNew
        // turns "0".
        ServerRule.await(() -> a.thread_replies == 0);
        assertEquals("0", notice.get("isNew").getAsString());
    }

    @Test
    public void d12_myFavouritesListsAndOpensThreads() throws Exception {
        Users.Account a = login("d12user", true);
        ForumApi.Thread t = thread("2", "d12 主题", null, now());
        // Adds the favourite straight on the server, creating this user's set on first use.
        api().favourites.computeIfAbsent(a.uid, k -> new java.util.LinkedHashSet<String>()).add(t.tid);
        PersonalActivity personal = rule.open(PersonalActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PersonalActivity.class));
        personal.findViewById(R.id.per_myfavourite).performClick();
        MyFavouriteActivity screen = rule.open(MyFavouriteActivity.class, shadowOf(personal).getNextStartedActivity());
        PullToRefreshListView list = screen.findViewById(R.id.listview);
        ServerRule.await(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        // Position 1 is item 0, because one header row comes first.
        list.getRefreshableView().performItemClick(null, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FormDetailViewpageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(api().threadUrl(t.tid), detail.getStringExtra("url"));
    }

    @Test
    public void d12_myFavouritesPullUpBeforeAnyPageCountEndsItsRefresh() throws Exception {
        login("d12away", true);
        // the server is away: no reply gives the page count
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, "http://127.0.0.1:1/");
        MyFavouriteActivity screen = rule.open(MyFavouriteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyFavouriteActivity.class));
        PullToRefreshListView list = screen.findViewById(R.id.listview);
        // Lets the failed first load finish, then puts the list into the refreshing state by hand.
        // Pulling up with no page count known must end that state at once, with no looper idle in
        // between.
        ServerRule.await(ServerRule::answered);
        list.setRefreshing();
        pullUp(list);
        assertFalse(list.isRefreshing());
    }

    @Test
    public void d12_myFavouritesWhileLoggedOutCloses() {
        MyFavouriteActivity screen = rule.open(MyFavouriteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyFavouriteActivity.class));
        // With nobody signed in, the screen finishes while it is being opened.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void d13_searchFindsThreadsOfItsForum() throws Exception {
        // Both threads contain the search word but sit in different forums; searching from fid 6's
        // menu must return only the one in fid 6.
        thread("6", "d13 婚纱照攻略", null, now());
        thread("2", "d13 婚纱照转让", null, now());
        ThreadListActivity forum = rule.open(ThreadListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ThreadListActivity.class).putExtra("forum_fid", "6").putExtra("forum_name", "婚嫁"));
        forum.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_sousuo).performClick();
        Intent search = shadowOf(forum).getNextStartedActivity();
        assertEquals(ThreadSearchActivity.class.getName(), search.getComponent().getClassName());
        ThreadSearchActivity entry = rule.open(ThreadSearchActivity.class, search);
        ((EditText) entry.findViewById(R.id.searchText)).setText("婚纱照");
        entry.findViewById(R.id.menu).performClick();
        // The results screen is started after the submit and is awaited.
        Intent results = awaitStarted(entry);
        assertEquals(ThreadSearchListActivity.class.getName(), results.getComponent().getClassName());
        ThreadSearchListActivity list = rule.open(ThreadSearchListActivity.class, results);
        PullToRefreshListView rowsView = list.findViewById(R.id.listView1);
        ServerRule.await(() -> rows(rowsView) > 0);
        assertEquals(1, rows(rowsView));
    }

    @Test
    public void postingWithoutABoundPhoneOpensBinding() throws Exception {
        login("d7nophone", false);
        PostThreadActivity post = send(new Intent(RuntimeEnvironment.getApplication(), PostThreadActivity.class)
                .putExtra("action", "newthread").putExtra("fid", "2").putExtra("fname", "城事杂谈"), "标题", "正文");
        // Without a bound phone, submitting starts BindUserPhone and leaves the post screen open.
        Intent next = awaitStarted(post);
        assertEquals(BindUserPhone.class.getName(), next.getComponent().getClassName());
        assertFalse(post.isFinishing());
    }

    @Test
    public void postingNeedsTitleAndContent() {
        login("d7empty", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostThreadActivity.class)
                .putExtra("action", "newthread").putExtra("fid", "2").putExtra("fname", "城事杂谈");
        // The title is checked before the content. An empty title gives the title toast; with a
        // title, empty content gives the content toast. Neither check waits for the network, so
        // each toast is read at once.
        send(intent, "", "正文");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        send(intent, "标题", "");
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinnedSortShowsOnlyPinnedThreads() throws Exception {
        ThreadListActivity screen = rule.open(ThreadListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ThreadListActivity.class).putExtra("forum_fid", "2").putExtra("forum_name", "城事杂谈"));
        PullToRefreshListView list = screen.findViewById(R.id.listView1);
        ServerRule.await(() -> rows(list) > 0);
        screen.findViewById(R.id.menu).performClick();
        // The pinned sort must leave a single row, the rules thread the server returns for fid 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_zhiding).performClick();
        ServerRule.await(() -> rows(list) == 1);
        assertEquals("论坛版规（必读）", ((FormCard) items(list.getRefreshableView()).getItem(0)).getSubject());
    }

    @Test
    public void adsTakeTheirPlacesInTheOrderOfTheirNumbers() throws Exception {
        com.google.gson.JsonArray ads = rule.server().api(MainApi.class).ads;
        List<com.google.gson.JsonObject> added = new ArrayList<com.google.gson.JsonObject>();
        List<ForumApi.Thread> threads = new ArrayList<ForumApi.Thread>();
        // Adds two fid-6 ads, with position 10 listed before position 2, to check that placement
        // follows the numbers and not list order. The position-2 card is expected at index 2,
        // after two threads.
        for (String position : new String[] {"10", "2"}) {
            com.google.gson.JsonObject ad = new com.google.gson.JsonObject();
            for (String[] kv : new String[][] {{"id", "d3ad" + position}, {"adtype", "bbs_list"}, {"fid", "6"},
                    {"title", "第" + position + "位"}, {"pic", ""}, {"position", position}, {"jumptype", "2"},
                    {"url", "http://m.example/"}, {"module", ""}}) {
                ad.addProperty(kv[0], kv[1]);
            }
            added.add(ad);
            ads.add(ad);
        }
        for (int i = 1; i <= 3; i++) {
            // Three threads, posted one, two and three seconds back, give enough rows for a card
            // at index 2.
            threads.add(thread("6", "d3 广告位" + i, null, now() - i));
        }
        try {
            ThreadListActivity screen = rule.open(ThreadListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ThreadListActivity.class).putExtra("forum_fid", "6").putExtra("forum_name", "婚嫁"));
            PullToRefreshListView list = screen.findViewById(R.id.listView1);
            ListView rowsView = list.getRefreshableView();
            java.util.function.BooleanSupplier adAtTwo = () -> rows(list) > 2
                    && ((FormCard) items(rowsView).getItem(2)).getType() == 1;
            // The ads are placed when the threads arrive; an ad answer parsed after them waits for the next load.
            ServerRule.await(() -> {
                List<?> queued = ReflectionHelpers.getField(screen, "formCardAds");
                // Falls back on the queue only once both ads are parsed and some rows are shown;
                // the pull-down below then places them.
                return adAtTwo.getAsBoolean() || rows(list) > 0 && queued != null && queued.size() == 2;
            });
            // Pulls down only when the card is not already in place, then waits for it.
            if (!adAtTwo.getAsBoolean()) {
                pullDown(list);
                ServerRule.await(adAtTwo);
            }
            assertEquals("第2位", ((FormCard) items(rowsView).getItem(2)).getTitle());
        } finally {
            // The server's ads array and thread list outlive this test, so the added entries are
            // removed whatever the outcome.
            for (com.google.gson.JsonObject ad : added) {
                ads.remove(ad);
            }
            // Synchronizes on the ForumApi instance while removing threads, since calls of the app
            // may still be running on other threads.
            synchronized (api()) {
                api().threads.removeAll(threads);
            }
        }
    }
}
