/*
 * Robolectric tests of the live-video screen ActivityPlay run against the ServerRule server, whose
 * LiveApi holds the videos, the messages of each room and the coins spent in each room. Most tests
 * clone the seed's first live under a fresh id, so their room starts empty. They log a user in
 * with a chosen coin balance, open the screen through a video_detail module jump, and wait until
 * the viewer count shows. Actions go through real views and dialogs: message input, gift panel and
 * share dialog. Results are checked both on screen and in the server's recorded room state. The
 * controller field lets the @After method tear the screen down after each test.
 */
package com.cs090.android.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.live.base.ChatTextResponse;
import com.cs090.android.dialog.DialogEndLive;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.User;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.wxapi.WXEntryActivity;
import com.cs090.server.LiveApi;
import com.cs090.server.Users;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** V1–V3: watching a live with its chat room, sending a gift and sharing, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * A new rule, and so a new server, is made for each test.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The ids keep growing across the run, starting at 101, so no two lives made here share an id.
     */
    private static final AtomicInteger NEXT = new AtomicInteger(100);

    /**
     * Only watch sets this field; noVideoIdEndsAtOnce builds and destroys its own controller.
     */
    private ActivityController<ActivityPlay> controller;

    /** A plain screen of the app, to start module jumps from. */
    public static class Host extends BaseActivity {
    }

    @After
    public void leaveRoom() {
        // The field stays null when a test never calls watch. Otherwise the screen goes through
        // pause, stop and destroy in lifecycle order.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private Users.Account login(String name, int money) throws Exception {
        Users.Account a = rule.login(name);
        // The balance is set in two places: on the server account and on the locally stored user.
        // The user is saved to the database so the screen reads the same amount the server will
        // charge against.
        a.money = money;
        User user = Cs090Application.getInstance().getUser_2();
        user.setMoney(String.valueOf(money));
        Cs090Application.getInstance().getDbUtils().saveOrUpdate(user);
        return a;
    }

    /** The live screen as a module jump with the video id opens it, once its chat room counts this viewer. */
    private ActivityPlay watch(String id) throws Exception {
        BaseActivity host = rule.open(Host.class, null);
        Intent intent = new MoudleHelper(host).packingIntent("video_detail", Collections.singletonMap("id", id));
        // setup() runs the screen through create, start and resume. The controller is kept so
        // leaveRoom can destroy it.
        controller = Robolectric.buildActivity(ActivityPlay.class, intent).setup();
        ActivityPlay play = controller.get();
        TextView count = (TextView) play.findViewById(R.id.tv_member_counts);
        // The count text ending in its viewer suffix is taken to mean the screen has joined the
        // chat room.
        ServerRule.await(() -> count.getText().toString().endsWith("人在观看"));
        return play;
    }

    /** A live of its own, as the seed's live 1, so that no other test's viewer comes or goes in its room. */
    private String newLive() {
        JsonArray videos = rule.server().api(LiveApi.class).videos;
        // The seed entry is deep-copied, so changing id and roomid leaves live 1 itself untouched.
        JsonObject live = videos.get(0).getAsJsonObject().deepCopy();
        String id = String.valueOf(NEXT.incrementAndGet());
        live.addProperty("id", id);
        // id and roomid are the same value, so room(id) and coinsSpent(id) find this live's
        // records under the new id.
        live.addProperty("roomid", id);
        videos.add(live);
        return id;
    }

    private List<JsonObject> room(String id) {
        List<JsonObject> list = rule.server().api(LiveApi.class).messages.get(id);
        // A room with no messages yet gives an empty list. Callers that take its last entry still
        // need at least one message.
        return list == null ? Collections.<JsonObject>emptyList() : list;
    }

    private static String lastLine(ActivityPlay play) {
        ListView list = (ListView) play.findViewById(R.id.im_msg_listview);
        int n = list.getAdapter().getCount();
        // An empty chat gives an empty string rather than throwing, so await predicates can poll
        // it before any message arrives.
        return n == 0 ? "" : ((ChatTextResponse) list.getAdapter().getItem(n - 1)).getContent();
    }

    /** Types into the message dialog and sends, as a bullet comment or not. */
    private static void say(ActivityPlay play, String text, boolean barrage) {
        play.findViewById(R.id.btn_message_input).performClick();
        // The dialog just opened by the input button is the latest one shown.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.live_input_text)).setText(text);
        ((CheckBox) input.findViewById(R.id.live_input_barrage)).setChecked(barrage);
        input.findViewById(R.id.live_input_send).performClick();
    }

    @Test
    public void v1_watchLiveChatAndBulletComment() throws Exception {
        login("v1user", 0);
        String id = newLive();
        ActivityPlay play = watch(id);
        assertEquals("直播中", ((TextView) play.findViewById(R.id.tv_host_name)).getText().toString());
        // Exactly 1 viewer, because the room is freshly made and only this test's viewer is in it.
        assertEquals("1人在观看", ((TextView) play.findViewById(R.id.tv_member_counts)).getText().toString());
        // A live shows the tool bar and hides the seek controls; the replay test checks the
        // reverse.
        assertEquals(View.VISIBLE, play.findViewById(R.id.tool_bar).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.video_control).getVisibility());

        ViewGroup hearts = (ViewGroup) play.findViewById(R.id.heart_layout);
        // The count is read first because the layout may already hold hearts.
        int shown = hearts.getChildCount();
        play.findViewById(R.id.btn_like).performClick();
        assertEquals(shown + 1, hearts.getChildCount());

        play.findViewById(R.id.img_ad).performClick();
        Intent ad = shadowOf(play).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), ad.getComponent().getClassName());
        assertEquals(rule.server().baseUrl() + "pages/live-ad", ad.getStringExtra("url"));

        say(play, "大家好", false);
        // Sending is asynchronous, so the test waits for the line to reach the chat list.
        ServerRule.await(() -> "大家好".equals(lastLine(play)));
        assertEquals("大家好", lastLine(play));
        say(play, "好看", true);
        DanmakuView danmaku = (DanmakuView) play.findViewById(R.id.danmakuView);
        ServerRule.await(() -> !danmaku.getDanmakus().isEmpty());
        // On screen a bullet comment reads as the user's name, a full-width colon, then the text.
        // On the server it is stored as a barrage message with the bare text.
        assertEquals("v1user：好看", danmaku.getDanmakus().get(0).text);
        JsonObject last = room(id).get(room(id).size() - 1);
        assertEquals("barrage", last.get("message_type").getAsString());
        assertEquals("好看", last.get("content").getAsString());
    }

    @Test
    public void v2_sendGiftPaysCoinsAndShowsBalance() throws Exception {
        Users.Account a = login("v2user", 10);
        String id = newLive();
        ActivityPlay play = watch(id);
        View root = giftPanel(play);
        assertEquals("10", ((TextView) root.findViewById(R.id.toolbox_tv_num)).getText().toString());
        // Pressing send with no gift picked only shows a toast. The later total of 2 spent coins
        // shows this press charged nothing.
        root.findViewById(R.id.toolbox_iv_face).performClick();
        assertEquals("你还没选择礼物呢", ShadowToast.getTextOfLatestToast());

        sendGift(root, 1);   // 掌声, 2 coins

        TextView coin = (TextView) root.findViewById(R.id.toolbox_tv_num);
        // 10 - 2 = 8 must show in the panel, on the server account and, as 2 spent, in the room's
        // coin total.
        ServerRule.await(() -> "8".equals(coin.getText().toString()));
        assertEquals("8", coin.getText().toString());
        assertEquals(8, a.money);
        assertEquals(2, coinsSpent(id));
        assertEquals("送出了掌声", lastLine(play));
        assertEquals(View.VISIBLE, play.findViewById(R.id.gift_layout1).getVisibility());
    }

    private static View giftPanel(ActivityPlay play) throws InterruptedException {
        // the panel is built from the gifts the screen holds when it opens
        ServerRule.await(() -> !ReflectionHelpers.<List<?>>getField(play, "mLiveGifts").isEmpty());
        play.findViewById(R.id.btn_gift).performClick();
        // The dialog fragment's view and its first pager page appear after the click, so the test
        // polls until both exist.
        ServerRule.await(() -> giftPage(play) != null);
        return play.getFragmentManager().findFragmentByTag("GiftPanelDialogFragment").getView();
    }

    /** The panel's first page of gifts, once the gift list has come. */
    private static View giftPage(ActivityPlay play) {
        Fragment panel = play.getFragmentManager().findFragmentByTag("GiftPanelDialogFragment");
        View root = panel == null ? null : panel.getView();
        // Each step yields null while the fragment, its view or the page does not exist yet.
        return root == null ? null : ((ViewPager) root.findViewById(R.id.toolbox_pagers_face)).getChildAt(0);
    }

    /** Picks the gift at this place of the panel's first page and sends it. */
    private static void sendGift(View panel, int index) {
        RecyclerView page = (RecyclerView) ((ViewPager) panel.findViewById(R.id.toolbox_pagers_face)).getChildAt(0);
        // Robolectric does not lay views out by itself. Without this explicit 480×800 measure and
        // layout, the RecyclerView has no child views and getChildAt returns null.
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        // index counts laid-out children. It matches the gift's position on the page only while
        // the page is scrolled to its top.
        page.getChildAt(index).performClick();
        // With a gift picked, the same control sends it.
        panel.findViewById(R.id.toolbox_iv_face).performClick();
    }

    private int coinsSpent(String room) {
        Integer n = rule.server().api(LiveApi.class).coins.get(room);
        // A room that was never charged has no entry and counts as 0.
        return n == null ? 0 : n;
    }

    @Test
    public void v3_shareLiveTellsTheRoom() throws Exception {
        login("v3user", 0);
        String id = newLive();
        ActivityPlay play = watch(id);
        play.findViewById(R.id.btn_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // With no share app present, the first share target refuses with a toast and goes no
        // further.
        share.findViewById(R.id.img1).performClick();
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());

        WXEntryActivity wx = rule.open(WXEntryActivity.class, null);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful share result is fed straight to the entry activity. That is what makes the
        // room receive a share message, which the play screen then shows.
        wx.onResp(resp);
        ServerRule.await(() -> "分享了直播".equals(lastLine(play)));
        assertEquals("分享了直播", lastLine(play));
        assertEquals("share", room(id).get(room(id).size() - 1).get("message_type").getAsString());
    }

    @Test
    public void noVideoIdEndsAtOnce() {
        // With no intent there is no video id. create() alone already shows the end toast and
        // finishes the screen.
        ActivityController<ActivityPlay> c = Robolectric.buildActivity(ActivityPlay.class).create();
        assertEquals("当前直播已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        // This controller is not in the field, so it is destroyed here.
        c.destroy();
    }

    @Test
    public void replayShowsSeekControlsWithoutChat() throws Exception {
        // Seed video 2 is used as it stands; the assertions show it is a replay, so it shows seek
        // controls and no chat, tool bar or ad.
        ActivityPlay play = watch("2");
        assertEquals("回放", ((TextView) play.findViewById(R.id.tv_host_name)).getText().toString());
        assertEquals(View.VISIBLE, play.findViewById(R.id.video_control).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.tool_bar).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.im_msg_listview).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.img_ad).getVisibility());
    }

    @Test
    public void chatWhileLoggedOutAsksForLogin() throws Exception {
        ActivityPlay play = watch(newLive());
        // Without a login, sending shows a toast and starts LoginActivity at once, so no waiting
        // is needed.
        say(play, "你好", false);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrOverlongMessagesAreNotSent() throws Exception {
        login("v1rules", 0);
        String id = newLive();
        ActivityPlay play = watch(id);
        say(play, "", false);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 54; i++) {
            // Only 54 characters are rejected. The limit in the toast is therefore counted in
            // encoded bytes, not characters.
            text.append("好");   // 3 bytes each: 162 > 160
        }
        say(play, text.toString(), false);
        assertEquals("输入内容过长，不能超过160个字符", ShadowToast.getTextOfLatestToast());
        say(play, "好", false);
        ServerRule.await(() -> "好".equals(lastLine(play)));
        // Only normal messages are listed. The single entry proves the empty and overlong texts
        // never reached the room.
        assertEquals("[好]", chat(id).toString());
    }

    /** The chat messages the room got, in order. */
    private List<String> chat(String id) {
        List<String> chat = new java.util.ArrayList<String>();
        for (JsonObject m : room(id)) {
            // Barrage, share and other message types are left out of the chat list.
            if ("normal".equals(m.get("message_type").getAsString())) {
                chat.add(m.get("content").getAsString());
            }
        }
        return chat;
    }

    @Test
    public void giftBeyondTheCoinsIsRefused() throws Exception {
        Users.Account a = login("v2poor", 1);
        String id = newLive();
        ActivityPlay play = watch(id);
        // A balance of 1 against a 50-coin gift must leave the server account at 1 and the room's
        // total at 0.
        sendGift(giftPanel(play), 2);   // 游艇, 50 coins
        ServerRule.await(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.money);
        assertEquals(0, coinsSpent(id));
    }

    @Test
    public void endOfLiveShowsViewersAndCloses() throws Exception {
        String id = newLive();
        ActivityPlay play = watch(id);
        // Closing the live on the server makes the screen show DialogEndLive on its own. The test
        // polls until that dialog is the latest shown.
        rule.server().api(LiveApi.class).close(id);
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof DialogEndLive);
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof DialogEndLive);
        // The total shown is at least 1, since this test's viewer joined the room.
        assertTrue(Integer.parseInt(((TextView) end.findViewById(R.id.tv_live_sum)).getText().toString()) >= 1);
        assertEquals(View.INVISIBLE, play.findViewById(R.id.rl_controllLayer).getVisibility());
        // Closing the end dialog finishes the play screen.
        end.findViewById(R.id.tv_close).performClick();
        assertTrue(play.isFinishing());
    }
}
