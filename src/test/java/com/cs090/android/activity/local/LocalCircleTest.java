/*
 * Robolectric tests of the local tab's mall page and the local circle: posting, post details with
 * comments, likes, rewards and deletion, topics, topic search, and a user's own and another user's
 * circle. Each test signs a user in through the rule, seeds posts, likes and comments straight
 * into the public lists of the server's LocalApi, opens the screen with rule.open or a
 * MainActivity built up to onResume, and waits with ServerRule.await before asserting. Results are
 * then read both from views, often as Gson JSON of adapter rows, and from the LocalApi lists and
 * account balances. Picker screens are answered through shadowOf(...).receiveResult, and fragments
 * and adapters are reached by field name with ReflectionHelpers.
 */
package com.cs090.android.activity.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.mylocal.MyLocalTwo;
import com.cs090.android.activity.mylocal.fragment.OtherLocalFragment;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.dialog.DialogBindPhone;
import com.cs090.android.entity.Friend;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.fragment.LocalFragment;
import com.cs090.android.fragment.child.LocalFragment1;
import com.cs090.server.FriendApi;
import com.cs090.server.LocalApi;
import com.cs090.server.Users;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs L1–L9: the local tab's mall and the local circle against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocalCircleTest {
    /**
     * Static, so ids keep rising across every test in the JVM and seeded posts, likes and comments
     * never share an id; the first one handed out is 901.
     */
    private static final AtomicInteger NEXT = new AtomicInteger(900);

    @Rule
    public ServerRule rule = new ServerRule();

    private LocalApi api() {
        // Tests write to and read from the public lists of this LocalApi directly.
        return rule.server().api(LocalApi.class);
    }

    /** A new user, signed in to the app; with a bound phone when asked. */
    private Users.Account login(String name, boolean phone) {
        Users.Account a = rule.login(name);
        // A phone of "13800000000" or an empty string decides whether the account counts as having
        // a bound phone (see the l4 bind-phone test).
        a.mobile = phone ? "13800000000" : "";
        // Stores the account in LocalApi's own map under its uid, so that API sees the mobile
        // value just set.
        api().accounts.put(a.uid, a);
        return a;
    }

    private LocalApi.Post post(Users.Account author, String content, int status) {
        LocalApi.Post p = new LocalApi.Post();
        // Takes the next id from the shared counter, turned into a string as LocalApi keeps ids.
        p.id = String.valueOf(NEXT.incrementAndGet());
        p.uid = author.uid;
        p.content = content;
        // Status is the post's visibility: l3 expects a friends-only range to give status 1, and
        // l9 seeds a status 2 post for the author alone.
        p.status = status;
        p.createtime = System.currentTimeMillis();
        // Appended at the end, so the last element of posts is always the most recently added
        // post.
        api().posts.add(p);
        return p;
    }

    /** MainActivity up to onResume; laid out, the index tab's pull-to-refresh never stops scrolling in the paused looper. */
    private MainActivity mainWithoutLayout() {
        // the burst ad of the seed counts as seen, so no dialog opens over the tabs
        com.cs090.android.util.SharedprefUtil.saveString(Cs090Application.getInstance(), "last_burst_id", "15");
        // get() is called without visible(), so the activity's views are never attached to a
        // window or laid out.
        return rule.build(MainActivity.class, null).create().start().postCreate(null).resume().get();
    }

    /** The rows' data as JSON, headers left out. */
    private static String shown(ListView list) {
        String shown = "";
        // The adapter is re-checked on every pass and counts header rows, so an absent adapter
        // yields an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Header rows give null items and add nothing; the JSON of the rows is joined with no
            // separator, so callers only test with contains.
            shown += item == null ? "" : new Gson().toJson(item);
        }
        return shown;
    }

    private static int rows(ListView list) {
        // Zero when the list has no adapter yet, so waits can compare counts before the first
        // answer.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static Intent awaitStarted(Activity a) throws InterruptedException {
        ServerRule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private WeiboDetailActivity_New openDetail(LocalApi.Post p) throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WeiboDetailActivity_New.class)
                .putExtra("weiboId", p.id);
        WeiboDetailActivity_New detail = rule.open(WeiboDetailActivity_New.class, i);
        TextView content = detail.findViewById(R.id.content);
        // The content view starts empty, so non-empty text means the post's answer has been shown.
        ServerRule.await(() -> content.getText().length() > 0);
        return detail;
    }

    @Test
    public void l1_localTabShowsTheMallWithTheToken() {
        login("l1user", true);
        // Read after login so the expected mall URL carries the token of the signed-in user.
        String token = Cs090Application.getInstance().getUser_2().getToken();
        MainActivity main = mainWithoutLayout();
        main.findViewById(R.id.local).performClick();
        // Idling the main looper runs the fragment transaction the tab click queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tab's fragment is tagged with the text of R.string.local.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.local));
        assertTrue(f instanceof LocalFragment);
        WebView web = f.getView().findViewById(R.id.webView_local);
        assertEquals("https://community.example/wap.php?fromapp=2&token=" + token, shadowOf(web).getLastLoadedUrl());
        // a load error shows the asset error page, with the icon font's path in place
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", web.getUrl());
        // The error page is loaded with loadDataWithBaseURL, so its HTML is read from the last
        // such call, not from the last loaded URL.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("页面加载失败") && page.contains("url(\"../fonts/iconfont.ttf\")"));
    }

    /** The feeds that the main screen's local tab builds, once the tab is chosen. */
    private static List<Fragment> localFeeds(MainActivity main) {
        // Same click and looper idle as in l1, so the local fragment exists before its fields are
        // read.
        main.findViewById(R.id.local).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.local));
        // The fragments field holds the feeds in tab order; the tests use index 0 for the newest
        // feed, 1 for friends, 2 and 3 for topics and the famous.
        return ReflectionHelpers.getField(tab, "fragments");
    }

    @Test
    public void l2_friendsFeedThatTheLocalTabBuildsListsMineAndMyFriendsPosts() throws Exception {
        Users.Account me = login("l2user", true);
        Users.Account friend = rule.server().users().add("l2friend", "pw");
        // Only this friend is linked; the stranger added below stays unrelated to the user.
        rule.server().api(FriendApi.class).befriend(me.uid, friend.uid);
        post(me, "l2 我的", 0);
        // The friend's post has status 1, yet it must still show in the friends feed.
        post(friend, "l2 好友的", 1);
        post(rule.server().users().add("l2stranger", "pw"), "l2 陌生人", 0);
        MainActivity main = mainWithoutLayout();
        List<Fragment> feeds = localFeeds(main);
        LocalFragment1 friends = (LocalFragment1) feeds.get(1);
        // commitNow adds the feed to the activity's content view synchronously, so getView() is
        // ready on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
        // The feed is then marked as visible to the user, as a pager would on selecting it.
        friends.setUserVisibleHint(true);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                friends.getView().findViewById(R.id.listView1)).getRefreshableView();
        ServerRule.await(() -> shown(list).contains("l2 我的") && shown(list).contains("l2 好友的"));
        assertTrue(shown(list), shown(list).contains("l2 我的") && shown(list).contains("l2 好友的"));
        // Posts of users who are not friends must stay out of this feed.
        assertFalse(shown(list), shown(list).contains("l2 陌生人"));
    }

    /** The grid's size in a row of the adapter bound to the post at position at, in a fresh row or in the row given. */
    private static String gridSize(android.widget.Adapter adapter, int at, View row, ListView list) {
        // Passing null binds the post into a new row; passing a row makes the adapter reuse that
        // row, as ListView does when recycling.
        ViewGroup.LayoutParams lp = adapter.getView(at, row, list).findViewById(R.id.gridview).getLayoutParams();
        return lp.width + "x" + lp.height;
    }

    /** The post's position in the adapter. */
    private static int at(android.widget.Adapter adapter, LocalApi.Post p) {
        // A linear scan over the adapter's positions; rows that are not LocalScene, such as
        // headers, are skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof LocalScene && p.id.equals(((LocalScene) item).getId())) {
                return i;
            }
        }
        // -1 when the post is not among the rows.
        return -1;
    }

    @Test
    public void l2_recycledRowOfSeveralPicturesShowsOnePictureInTheGridOfAFreshRow() throws Exception {
        Users.Account me = login("l2pics", true);
        LocalApi.Post three = post(me, "l2 三张图", 0);
        LocalApi.Post one = post(me, "l2 一张图", 0);
        for (int i = 0; i < 3; i++) {
            // Three image URLs under the server's base URL for the first post, one for the second.
            three.pics.add(rule.server().baseUrl() + "/none" + i + ".jpg");
        }
        one.pics.add(rule.server().baseUrl() + "/none.jpg");
        MainActivity main = mainWithoutLayout();
        List<Fragment> feeds = localFeeds(main);
        // the newest feed and the friends feed
        for (Fragment feed : feeds.subList(0, 2)) {
            // Each feed is attached on its own, as in the friends-feed test, before its list is
            // read.
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
            feed.setUserVisibleHint(true);
            ListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.listView1)).getRefreshableView();
            ServerRule.await(() -> shown(list).contains("l2 一张图"));
            // The adapter comes from the mLocalSceneAdapter field, so positions from at() match
            // the positions getView expects.
            android.widget.Adapter adapter = ReflectionHelpers.getField(feed, "mLocalSceneAdapter");
            // Binding the three-picture post yields a row whose grid has been sized for several
            // pictures.
            View row = adapter.getView(at(adapter, three), null, list);
            // The one-picture post must get the same grid width and height in that recycled row as
            // in a fresh row; the feed's name labels a failure.
            assertEquals(feed.toString(), gridSize(adapter, at(adapter, one), null, list),
                    gridSize(adapter, at(adapter, one), row, list));
        }
    }

    /** The lists of the local tab's feeds from..to-1, each shown over the main screen once its first answer has come
     * (it sets the pull listener). */
    private List<PullToRefreshListView> shownFeeds(int from, int to) throws InterruptedException {
        MainActivity main = mainWithoutLayout();
        List<PullToRefreshListView> lists = new ArrayList<PullToRefreshListView>();
        // subList excludes its end index, so (2, 4) gives feeds 2 and 3.
        for (Fragment feed : localFeeds(main).subList(from, to)) {
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
            PullToRefreshListView list = feed.getView().findViewById(R.id.listView1);
            // Waits for the answers and for the pull listener to be set.
            ServerRule.await(() -> ServerRule.answered() && ReflectionHelpers.getField(list, "mOnRefreshListener") != null);
            lists.add(list);
        }
        return lists;
    }

    @Test
    public void l2_aFailedReloadOfTheTopicsOrTheFamousEndsItsRefresh() throws Exception {
        login("l2fail", true);
        List<PullToRefreshListView> lists = shownFeeds(2, 4);
        // Set only after the feeds' first answers, so the first loads succeed and only the reload
        // hits the failing root.
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, ServerRule.failingRoot());
        for (PullToRefreshListView list : lists) {
            // pullDown is a ServerRule helper that takes the list as its only argument; afterwards
            // the refresh must have stopped.
            ServerRule.pullDown(list);
            assertFalse(list.isRefreshing());
        }
    }

    @Test
    public void l2_topicsReloadWithTheServerAwayEndsItsRefresh() throws Exception {
        login("l2away", true);
        PullToRefreshListView topics = shownFeeds(2, 3).get(0);
        // Port 1 on the loopback address is the same unreachable root the cases/articles tests
        // use.
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, "http://127.0.0.1:1/");
        ServerRule.pullDown(topics);
        assertFalse(topics.isRefreshing());
    }

    @Test
    public void l2_topicsOpenedOfflineLoadByTheErrorViewsReloadOnWifi() throws Exception {
        login("l2reload", true);
        MainActivity main = mainWithoutLayout();
        Fragment topics = localFeeds(main).get(2);
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network while the topics feed is added, so its first load runs offline.
        shadowOf(net).setActiveNetworkInfo(null);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
        ListView list = ((PullToRefreshListView) topics.getView().findViewById(R.id.listView1)).getRefreshableView();
        // The row count while offline is the baseline that the reload must exceed.
        int before = rows(list);
        // A connected Wi-Fi network is then reported before the error view's reload button is
        // pressed.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        topics.getView().findViewById(R.id.reload).performClick();
        // More rows than before means the reload loaded the topics.
        ServerRule.await(() -> ServerRule.answered() && rows(list) > before);
        assertTrue(rows(list) > before);
    }

    @Test
    public void l3_postWithPictureTopicPlaceVisibilityAndMention() throws Exception {
        // Location values are set as system properties before the publish screen opens; the
        // address and latitude are checked against them on the stored post.
        System.setProperty("baidu.location.lat", "28.2");
        System.setProperty("baidu.location.lng", "112.9");
        System.setProperty("baidu.location.address", "岳麓区麓山南路");
        Users.Account friend = rule.server().users().add("l3friend", "pw");
        login("l3user", true);
        // Fine-location permission is granted so the location button can fetch the place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "l3.jpg");
        // An 8×8 bitmap is written to the cache dir as a real JPEG file for upload.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(pic);
        bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ImageItem item = new ImageItem();
        item.setImagePath(pic.getPath());
        ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
        picked.add(item);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PubWeiboActivity.class)
                .addCategory(PubWeiboActivity.ATTACHMENT).putParcelableArrayListExtra("selectItemMap", picked);
        PubWeiboActivity pub = rule.open(PubWeiboActivity.class, start);

        EditText text = pub.findViewById(R.id.content);
        text.setText("真好吃");
        // The cursor is placed after the typed text before the topic is chosen.
        text.setSelection(text.length());
        // the topic, as the topic picker hands it back
        pub.findViewById(R.id.img_choose_topic).performClick();
        com.cs090.android.entity.Topic food = new com.cs090.android.entity.Topic();
        food.setId("1");
        food.setTitle("#城市美食#");
        Intent chosen = new Intent();
        chosen.putExtra("choosedtopic", food);
        // The topic picker's result is answered with the intent the click started, RESULT_OK and
        // the chosen topic.
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        // friends only, and one friend mentioned, as the range and friend screens hand them back
        pub.findViewById(R.id.line_range).performClick();
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("curRange", 1));
        // The friend is built from JSON with the fuid and fusername fields Friend reads.
        Friend f = new Gson().fromJson("{\"fuid\":\"" + friend.uid + "\",\"fusername\":\"l3friend\"}", Friend.class);
        ArrayList<Friend> at = new ArrayList<Friend>();
        at.add(f);
        pub.findViewById(R.id.img_tixing).performClick();
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().addCategory("atlist").putParcelableArrayListExtra("atlist", at));
        pub.findViewById(R.id.line_location).performClick();
        // Idling the looper lets the location request posted by the click run before publishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pub.findViewById(R.id.menu).performClick();
        // The screen finishes once the post has been sent.
        ServerRule.await(pub::isFinishing);

        // The newest post is the last one in the list.
        LocalApi.Post p = api().posts.get(api().posts.size() - 1);
        assertTrue(p.content, p.content.contains("#城市美食#") && p.content.contains("真好吃"));
        assertEquals("[1]", p.topics.toString());
        assertEquals("岳麓区麓山南路", p.address);
        assertEquals(28.2, p.lat, 0.001);
        assertEquals(1, p.status);
        // send holds the uid of each mentioned friend, here one.
        assertEquals("[" + friend.uid + "]", p.send.toString());
        // the picture was uploaded first, and the post carries the address the stand-in serves its bytes from
        assertEquals(1, p.pics.size());
        try (InputStream in = new URL(p.pics.get(0)).openStream()) {
            // 0xFF then 0xD8 are the JPEG start-of-image marker, so the served bytes are the
            // uploaded JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void l3_emptyPostIsRefused() {
        login("l3empty", true);
        PubWeiboActivity pub = rule.open(PubWeiboActivity.class, null);
        pub.findViewById(R.id.menu).performClick();
        // The refusal is a toast, and the screen stays open.
        assertEquals("不能发布空内容", ShadowToast.getTextOfLatestToast());
        assertFalse(pub.isFinishing());
    }

    @Test
    public void l3_publishingWhileLoggedOutAsksToLogIn() {
        // Clearing the user makes the screen handle a logged-out start as soon as it opens.
        Cs090Application.getInstance().setUser(null);
        PubWeiboActivity pub = rule.open(PubWeiboActivity.class, null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(pub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pub.isFinishing());
    }

    @Test
    public void l4_commentLikeRewardAndDelete() throws Exception {
        Users.Account me = login("l4user", true);
        // The author holds 5 coins, enough for the 5-coin reward below.
        me.money = 5;
        LocalApi.Post p = post(me, "l4 #周末去哪儿# 爬山", 0);
        p.topics.add("2");
        WeiboDetailActivity_New detail = openDetail(p);
        assertEquals("l4 #周末去哪儿# 爬山", ((TextView) detail.findViewById(R.id.content)).getText().toString());

        ((EditText) detail.findViewById(R.id.commenttext)).setText("同去");
        detail.findViewById(R.id.btn_send).performClick();
        LinearLayout comments = detail.findViewById(R.id.line_comment);
        // The comment shows as the first child of line_comment.
        ServerRule.await(() -> comments.getChildCount() == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // The reward is sent through onSubmitClcik directly, with amount "5" and an empty second
        // argument; it shows as a second comment carrying coin "5".
        detail.onSubmitClcik("5", "");
        ServerRule.await(() -> comments.getChildCount() == 2);
        assertEquals("5", api().comments.get(api().comments.size() - 1).coin);

        detail.findViewById(R.id.bottom_line_zan).performClick();
        // The like button is awaited until it is enabled again, the sign that the like call has
        // finished.
        ServerRule.await(() -> detail.findViewById(R.id.bottom_line_zan).isEnabled());
        assertEquals(1, api().likes.stream().filter(l -> l.wid.equals(p.id)).count());
        // A second click removes the like, taking the post's count from 1 back to 0.
        detail.findViewById(R.id.bottom_line_zan).performClick();
        ServerRule.await(() -> detail.findViewById(R.id.bottom_line_zan).isEnabled());
        assertEquals(0, api().likes.stream().filter(l -> l.wid.equals(p.id)).count());

        detail.findViewById(R.id.delete).performClick();
        // Deletion needs the confirm dialog's ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ServerRule.await(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // LocalApi marks the post deleted; the detail screen finishes.
        assertTrue(p.deleted);
    }

    @Test
    public void l4_aPostOpenedOverAnotherLeavesThatOneShowingItsOwn() throws Exception {
        Users.Account me = login("l4two", true);
        WeiboDetailActivity_New first = openDetail(post(me, "l4 第一条", 0));
        WeiboDetailActivity_New second = openDetail(post(me, "l4 第二条", 0));
        // Both screens' calls must be answered before the check, so a late answer for the second
        // post could not yet be pending.
        ServerRule.await(ServerRule::answered);
        assertEquals("l4 第一条", ((TextView) first.findViewById(R.id.content)).getText().toString());
        // Each screen keeps its own post's text.
        assertEquals("l4 第二条", ((TextView) second.findViewById(R.id.content)).getText().toString());
    }

    /** Opens the reward dialog of the post, picks the amount at this place and sends it. */
    private static void reward(WeiboDetailActivity_New detail, int priceId) throws InterruptedException {
        android.app.Dialog dialog = rewardDialog(detail);
        // The amount is chosen by clicking the view with the given id, then submitted.
        dialog.findViewById(priceId).performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
    }

    /** Opens the post's reward dialog once the detail's calls are done. */
    private static android.app.Dialog rewardDialog(WeiboDetailActivity_New detail) throws InterruptedException {
        // Waits until OkHttpUtils' client has no running calls, so the dialog opens after the
        // detail's loads have finished.
        ServerRule.await(() -> com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher()
                .runningCallsCount() == 0);
        detail.findViewById(R.id.tv_dashang).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void y3_rewardPaysTheAuthorFromTheRewardersCoins() throws Exception {
        Users.Account author = login("y3author", true);
        LocalApi.Post p = post(author, "y3 打赏我", 0);
        // The rewarder signs in after the author, so the detail is opened as the rewarder.
        Users.Account me = login("y3user", true);
        me.money = 6;   // as check-ins leave them; live gifts spend the same coins
        WeiboDetailActivity_New detail = openDetail(p);
        reward(detail, R.id.tv_price3);   // 赏你5金币
        LinearLayout comments = detail.findViewById(R.id.line_comment);
        ServerRule.await(() -> comments.getChildCount() == 1);
        // 6 coins less the 5 of tv_price3 leave 1; the author, who started with no coins, gets the
        // 5.
        assertEquals(1, me.money);
        assertEquals(5, author.money);
        // The reward is stored as a comment whose content names the amount.
        assertEquals("赏你5金币", api().comments.get(api().comments.size() - 1).content);
    }

    @Test
    public void y3_rewardBeyondTheCoinsIsRefused() throws Exception {
        Users.Account author = login("y3author2", true);
        LocalApi.Post p = post(author, "y3 金币不够", 0);
        Users.Account me = login("y3poor", true);
        me.money = 4;
        WeiboDetailActivity_New detail = openDetail(p);
        reward(detail, R.id.tv_price3);
        // 4 coins are less than the 5 asked, so a refusal toast is awaited.
        ServerRule.await(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, me.money);
        assertEquals(0, author.money);
        // Neither balance changes and no comment is stored for the post.
        assertTrue(api().comments.stream().noneMatch(c -> c.wid.equals(p.id)));
    }

    @Test
    public void l4_rewardSendsTheAmountTypedInTheFocusedCustomField() throws Exception {
        Users.Account author = login("l4author3", true);
        LocalApi.Post p = post(author, "l4 任性赏", 0);
        Users.Account me = login("l4custom", true);
        me.money = 10;
        WeiboDetailActivity_New detail = openDetail(p);
        android.app.Dialog dialog = rewardDialog(detail);
        // The custom amount field is an EditText in the dialog.
        EditText custom = dialog.findViewById(R.id.tv_price6);
        custom.requestFocus();   // a first touch focuses the field without a click
        custom.setText("3");
        dialog.findViewById(R.id.tv_submit).performClick();
        LinearLayout comments = detail.findViewById(R.id.line_comment);
        ServerRule.await(() -> comments.getChildCount() == 1);
        assertEquals("3", api().comments.get(api().comments.size() - 1).coin);
        // 10 coins less the 3 typed leave 7, and the author gets 3.
        assertEquals(7, me.money);
        assertEquals(3, author.money);
    }

    @Test
    public void l4_commentWithoutBoundPhoneAsksToBindIt() throws Exception {
        Users.Account author = login("l4author", true);
        LocalApi.Post p = post(author, "l4 求绑定", 0);
        // The commenter is signed in without a phone.
        login("l4nophone", false);
        WeiboDetailActivity_New detail = openDetail(p);
        ((EditText) detail.findViewById(R.id.commenttext)).setText("你好");
        detail.findViewById(R.id.btn_send).performClick();
        // A DialogBindPhone is shown, and no comment is stored for the post.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof DialogBindPhone);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBindPhone);
        assertTrue(api().comments.stream().noneMatch(c -> c.wid.equals(p.id)));
    }

    @Test
    public void l4_emptyCommentIsRefused() throws Exception {
        Users.Account me = login("l4empty", true);
        WeiboDetailActivity_New detail = openDetail(post(me, "l4 空评论", 0));
        detail.findViewById(R.id.btn_send).performClick();
        // The check is synchronous, with no wait, so no server call is involved.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void l5_likersListOpensTheirPages() throws Exception {
        Users.Account author = login("l5author", true);
        LocalApi.Post p = post(author, "l5 点赞", 0);
        LocalApi.Like like = new LocalApi.Like();
        like.id = String.valueOf(NEXT.incrementAndGet());
        like.wid = p.id;
        like.uid = author.uid;
        // The author's own like is seeded; the reader signed in next is someone else.
        api().likes.add(like);
        login("l5reader", true);
        WeiboDetailActivity_New detail = openDetail(p);
        // The likers row opens LocalZanActivity with the intent checked next.
        detail.findViewById(R.id.rel_zan).performClick();
        Intent toZan = shadowOf(detail).getNextStartedActivity();
        assertEquals(LocalZanActivity.class.getName(), toZan.getComponent().getClassName());
        LocalZanActivity zan = rule.open(LocalZanActivity.class, toZan);
        ListView list = zan.findViewById(R.id.listView1);
        assertEquals(1, rows(list));
        // The one row must carry the liker's user name.
        assertTrue(new Gson().toJson(list.getAdapter().getItem(0)).contains("l5author"));
    }

    @Test
    public void l6_topicShowsItsPostsAndJoinOpensPublishing() throws Exception {
        Users.Account me = login("l6user", true);
        LocalApi.Post p = post(me, "l6 #随手拍# 晚霞", 0);
        // The post is tied to topic "3", the id the intent passes.
        p.topics.add("3");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Topic_Detail_NewStyle_Activity.class)
                .putExtra("topicId", "3");
        Topic_Detail_NewStyle_Activity topic = rule.open(Topic_Detail_NewStyle_Activity.class, i);
        TextView title = topic.findViewById(R.id.topictitle);
        ServerRule.await(() -> title.getText().length() > 0);
        // The failure message includes LocalApi's third topic for comparison.
        assertEquals("server reads: " + api().topics.get(2), "#随手拍#", title.getText().toString());
        ViewPager pager = topic.findViewById(R.id.imagepager);
        // The topic's pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        topic.findViewById(R.id.menu).performClick();
        Intent join = shadowOf(topic).getNextStartedActivity();
        assertEquals(PubWeiboActivity.class.getName(), join.getComponent().getClassName());
        // Joining passes the topic's title to the publish screen as topicName.
        assertEquals("#随手拍#", join.getStringExtra("topicName"));
    }

    @Test
    public void l6_pullUpAddsTheTopicsNextPage() throws Exception {
        Users.Account me = login("l6pages", true);
        for (int k = 1; k <= 12; k++) {
            // Twelve posts in topic 3, created in order 1 to 12.
            post(me, "l6 第" + k + "条", 0).topics.add("3");
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Topic_Detail_NewStyle_Activity.class)
                .putExtra("topicId", "3");
        Topic_Detail_NewStyle_Activity topic = rule.open(Topic_Detail_NewStyle_Activity.class, i);
        List<Fragment> tabs = ReflectionHelpers.getField(topic, "fragments");
        PullToRefreshListView newest = tabs.get(0).getView().findViewById(R.id.listView1);
        ListView list = newest.getRefreshableView();
        // Post 3 showing means the first page is in; post 1 is expected only after the pull-up.
        ServerRule.await(() -> shown(list).contains("l6 第3条"));
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(newest, "mOnRefreshListener2");
        // No gesture runs in the test, so the pull-up is invoked directly on the list's
        // mOnRefreshListener2.
        pull.onPullUpToRefresh(newest);
        ServerRule.await(() -> shown(list).contains("l6 第1条"));
        // Collects the post numbers in the order the rows are shown.
        Matcher m = Pattern.compile("l6 第(\\d+)条").matcher(shown(list));
        String order = "";
        while (m.find()) {
            order += m.group(1) + " ";
        }
        // All twelve, newest first, with no repeats across the two pages.
        assertEquals("12 11 10 9 8 7 6 5 4 3 2 1 ", order);
    }

    @Test
    public void l7_topicSearchFindsByTitleAndOpensTheTopic() throws Exception {
        TopicSearchActivity search = rule.open(TopicSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.searchText)).setText("周末");
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                search.findViewById(R.id.listView1)).getRefreshableView();
        // the whole list, asked for at the start, and then the search's answer
        ServerRule.await(ServerRule::answered);
        assertTrue(ServerRule.answered());
        assertEquals(shown(list), 4, rows(list));   // the two headers, the topic found and the footer
        // Position 2 is the topic found, just below the two headers.
        shadowOf(list).performItemClick(2);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(Topic_Detail_NewStyle_Activity.class.getName(), open.getComponent().getClassName());
        // That row opens topic "2".
        assertEquals("2", open.getStringExtra("topicId"));
    }

    @Test
    public void l7_tappingTheListsHeaderOpensNothing() throws Exception {
        TopicSearchActivity search = rule.open(TopicSearchActivity.class, null);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listView1)).getRefreshableView();
        ServerRule.await(ServerRule::answered);
        shadowOf(list).performItemClick(1);   // the header added above the topics
        // No activity is started for the header row.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void l8_myCircleFromTheUserCentreListsMyPostsAndComments() throws Exception {
        Users.Account me = login("l8user", true);
        LocalApi.Post p = post(me, "l8 我的", 0);
        LocalApi.Comment c = new LocalApi.Comment();
        c.id = String.valueOf(NEXT.incrementAndGet());
        c.wid = p.id;
        // The comment is written by another user on the user's own post.
        c.uid = rule.server().users().add("l8other", "pw").uid;
        c.content = "l8 评论";
        api().comments.add(c);
        PersonalActivity centre = rule.open(PersonalActivity.class, null);
        centre.findViewById(R.id.per_mylocal).performClick();
        // The centre's my-circle entry opens MyLocalTwo.
        Intent toMine = shadowOf(centre).getNextStartedActivity();
        assertEquals(MyLocalTwo.class.getName(), toMine.getComponent().getClassName());
        MyLocalTwo mine = rule.open(MyLocalTwo.class, toMine);
        ListView posts = listOf(mine, com.cs090.android.activity.mylocal.fragment.MyLocalFragment.class);
        ListView comments = listOf(mine, com.cs090.android.activity.mylocal.fragment.MyCommentFragment.class);
        ServerRule.await(() -> shown(posts).contains("l8 我的"));
        assertTrue(shown(posts), shown(posts).contains("l8 我的"));
        ((ViewPager) mine.findViewById(R.id.listView1).getParent().getParent()).setCurrentItem(1);
        ServerRule.await(() -> shown(comments).contains("l8 评论"));
        assertTrue(shown(comments), shown(comments).contains("l8 评论"));
    }

    private static ListView listOf(android.support.v4.app.FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the list of the first fragment of that type.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                        f.getView().findViewById(R.id.listView1)).getRefreshableView();
            }
        }
        // Fails the test when no fragment of the type has been added.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void l9_otherUsersCircleShowsTheirPublicPosts() throws Exception {
        Users.Account other = login("l9other", true);
        post(other, "l9 公开", 0);
        // Status 2 is the author-only visibility seeded next to a public post.
        post(other, "l9 仅自己", 2);
        login("l9reader", true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OtherPersonActivity.class).putExtra("uid", other.uid);
        OtherPersonActivity page = rule.open(OtherPersonActivity.class, i);
        ListView list = listOf(page, OtherLocalFragment.class);
        // Waits for exactly three adapter rows.
        ServerRule.await(() -> rows(list) == 3);
        assertEquals(3, rows(list));
        // The row at position 1 must carry the public post's text.
        assertTrue(new Gson().toJson(list.getAdapter().getItem(1)).contains("l9 公开"));
    }
}
