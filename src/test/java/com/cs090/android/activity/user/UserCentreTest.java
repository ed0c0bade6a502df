/*
 * Exercises the user centre, the daily check-in, profile editing and the system settings screens
 * under Robolectric against the server that ServerRule holds. rule.login returns the server's
 * account record; tests seed its counters and profile fields before opening a screen and read them
 * afterwards to see what the app sent. Screens are built with Robolectric, the intents they start
 * are consumed one at a time through next(), and activity results are fed back with receiveResult,
 * so each pick, crop or sub-screen is played out by hand. settings() waits until SettingActivity
 * has copied its switches into preferences, and pref() reads them back with none marking an unset
 * key.
 */
package com.cs090.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.AboutUsActivity;
import com.cs090.android.activity.FeedBackActivity;
import com.cs090.android.activity.SettingActivity;
import com.cs090.android.activity.XieyiDetailActivity;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.friend.FriendListNotForChooseActivity;
import com.cs090.android.activity.gq.newgq.MyGqActivity;
import com.cs090.android.activity.myforums.MyFavouriteActivity;
import com.cs090.android.activity.myforums.MyThreadsActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.mylocal.MyLocalTwo;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.CheckInDialog;
import com.cs090.android.entity.TopAd;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.server.MiscApi;
import com.cs090.server.UserApi;
import com.cs090.server.UserCentreApi;
import com.cs090.server.Users;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** U1–U10: the user centre, the check-in, profile editing and the system settings, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for every test method.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Consumes the oldest started intent not yet read; callers use it right after a click with no
     * wait, so they rely on the start happening during the click.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A plain screen of the app, to start module jumps from. */
    public static class Host extends BaseActivity {
    }

    @Test
    public void u1_userCentreShowsCountsAndOpensEveryEntry() throws Exception {
        // Reply and request counts are seeded on the server record before the centre loads them.
        Users.Account a = rule.login("u1user");
        a.thread_replies = 2;
        a.friend_requests = 1;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The main_my module key resolves to the user centre.
        Intent centre = new MoudleHelper(host).packingIntent("main_my", null);
        assertEquals(PersonalActivity.class.getName(), centre.getComponent().getClassName());

        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class, centre).setup().get();
        TextView threads = (TextView) p.findViewById(R.id.per_thread_count);
        // Counts arrive asynchronously; the threads badge becomes visible once they have loaded.
        ServerRule.await(() -> threads.getVisibility() == View.VISIBLE);
        assertEquals("2", threads.getText().toString());
        assertEquals("1", ((TextView) p.findViewById(R.id.per_friend_count)).getText().toString());
        assertEquals("u1user", ((TextView) p.findViewById(R.id.per_username)).getText().toString());

        // rows and screens are parallel arrays; entry i must open screens[i], so both need
        // changing together.
        int[] rows = {R.id.per_mythreads, R.id.per_myfavourite, R.id.per_mylocal, R.id.per_myfriends,
                R.id.per_mymessage, R.id.per_mygq, R.id.per_account, R.id.per_setting, R.id.per_editinfo};
        Class<?>[] screens = {MyThreadsActivity.class, MyFavouriteActivity.class, MyLocalTwo.class,
                FriendListNotForChooseActivity.class, MyMessageActivity.class, MyGqActivity.class,
                UserSettingActivity.class, SettingActivity.class, UpdateUserFileActivity.class};
        for (int i = 0; i < rows.length; i++) {
            p.findViewById(rows[i]).performClick();
            Intent opened = next(p);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the threads entry is checked for the havenew extra, which is set here with two
            // replies seeded.
            if (i == 0) {
                assertTrue(opened.getBooleanExtra("havenew", false));
            }
        }
    }

    @Test
    public void userCentreWhileLoggedOutAsksForLoginAndClosesWithout() {
        // Logged out, setup alone makes the centre start the login screen.
        ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class).setup();
        Intent login = next(c.get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Cancelling that login closes the centre instead of showing it empty.
        shadowOf(c.get()).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void u2_editProfileWithNewAvatar() throws Exception {
        Users.Account a = rule.login("u2user");
        // The account's face address is kept to compare against after the upload.
        String face = a.face;
        assertEquals(0x89, firstByte(face)); // the stand-in's placeholder, a PNG
        List<Intent> broadcasts = new ArrayList<Intent>();
        // Listens for the local head-image broadcast so the test can count it and read the address
        // it carries.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.cs090.changeheadimg"));
        UpdateUserFileActivity edit = Robolectric.buildActivity(UpdateUserFileActivity.class).setup().get();
        pickAvatar(edit);
        // The img1 tap sets the sex the server then stores as 1.
        edit.findViewById(R.id.img1).performClick();
        ((EditText) edit.findViewById(R.id.content)).setText("爱好摄影");
        edit.findViewById(R.id.menu).performClick();

        ServerRule.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("1", a.sex);
        assertEquals("爱好摄影", a.bio);
        assertEquals("爱好摄影", Cs090Application.getInstance().getUser_2().getBio());
        // Exactly one broadcast is sent per save.
        assertEquals(1, broadcasts.size());
        // the open screens reload the address the app holds, which now serves the uploaded JPEG;
        // every later reply gives the uploaded file's own address, so a screen opened anew shows it
        String reload = broadcasts.get(0).getStringExtra("avatorUrl");
        // The reloaded address is the old one with a suffix after an ampersand, and now serves a
        // JPEG, whose first byte is 0xFF.
        assertTrue(reload, reload.startsWith(face + "&"));
        assertEquals(0xFF, firstByte(reload));
        assertNotEquals(face, a.face);
        assertEquals(0xFF, firstByte(a.face));
    }

    /** Picks a picture from the gallery for the avatar and crops it. */
    private static void pickAvatar(UpdateUserFileActivity edit) {
        // The avatar tap opens a source list; item 1 is the gallery, which must start a
        // GET_CONTENT pick.
        edit.findViewById(R.id.avator).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = next(edit);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A content Uri answer makes the screen start a crop; the crop answer carries a 30 by 30
        // bitmap in its data extra, which becomes the upload.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = next(edit);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    @Test
    public void u2_theOpenCentreShowsTheNewAvatar() throws Exception {
        Users.Account a = rule.login("u2centre");
        String face = a.face;
        // The centre stays open while the profile is edited, to check that it refreshes its own
        // avatar.
        PersonalActivity p = rule.open(PersonalActivity.class, null);
        p.findViewById(R.id.per_avatar).performClick();
        Intent toEdit = next(p);
        UpdateUserFileActivity edit = rule.open(UpdateUserFileActivity.class, toEdit);
        pickAvatar(edit);
        edit.findViewById(R.id.img1).performClick();
        edit.findViewById(R.id.menu).performClick();
        ServerRule.await(edit::isFinishing);
        // The edit screen's result code is passed back to the centre as if the system delivered
        // it.
        shadowOf(p).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        // the address Glide loads into the avatar
        String shown = avatarModel(p);
        assertTrue(shown, shown.startsWith(face + "&"));
        // a centre opened afterwards shows the new face address the server now gives
        PersonalActivity again = rule.open(PersonalActivity.class, null);
        // A centre opened afterwards loads the server's new face address once its profile reply
        // arrives.
        ServerRule.await(() -> a.face.equals(avatarModel(again)));
        assertEquals(a.face, avatarModel(again));
    }

    /** The address Glide was last asked to load into the centre's avatar. */
    private static String avatarModel(PersonalActivity p) {
        // Reads the model field of the object kept as the avatar view's tag, which holds the
        // address last asked for.
        return ReflectionHelpers.getField(p.findViewById(R.id.per_avatar).getTag(), "model");
    }

    private static int firstByte(String url) throws Exception {
        // Returns the first byte the address serves, or -1 for an empty body; 0x89 marks a PNG and
        // 0xFF a JPEG.
        try (InputStream in = new URL(url).openStream()) {
            return in.read();
        }
    }

    private CheckInDialog checkIn(PersonalActivity p) throws Exception {
        p.findViewById(R.id.per_checkin).performClick();
        // The dialog appears after the check-in reply, so the wait requires both the right dialog
        // type and that it is showing.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof CheckInDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (CheckInDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void u3_dailyCheckInEarnsCoinsAndLeadsToTheirPage() throws Exception {
        Users.Account a = rule.login("u3user");
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        CheckInDialog d = checkIn(p);
        // The first check-in gives a one-day streak and credits COINS_PER_CHECKIN both in the
        // dialog and on the server record.
        assertEquals("连续签到1天", text(d, R.id.tv_checkintime));
        assertEquals(String.valueOf(UserCentreApi.COINS_PER_CHECKIN), text(d, R.id.tv_money));
        assertEquals(UserCentreApi.COINS_PER_CHECKIN, a.money);
        // The check-in time is saved to preferences, so it is above zero after a check-in.
        assertTrue(SharedprefUtil.getLong(p, "check_in_time", 0) > 0);
        // The exchange link opens the coins page in the in-app web view with its title.
        d.findViewById(R.id.tv_duihuan).performClick();
        Intent coins = next(p);
        assertEquals(AppWebView.class.getName(), coins.getComponent().getClassName());
        assertEquals("我的090币", coins.getStringExtra("title"));
    }

    @Test
    public void secondCheckInADayShowsTheRefusalWithoutCoins() throws Exception {
        Users.Account a = rule.login("u3again");
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // The first dialog is dismissed so the second tap shows a fresh one.
        checkIn(p).dismiss();
        CheckInDialog d = checkIn(p);
        // A second check-in the same day shows the refusal, hides the coin amount and icon, and
        // leaves the balance at one reward.
        assertEquals("今天已经签到过了，明天再来吧", text(d, R.id.tv_checkintime));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_money).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.jinbi).getVisibility());
        assertEquals(UserCentreApi.COINS_PER_CHECKIN, a.money);
    }

    /** The system settings, once their switches have loaded (user_file, then get_refuse_list). */
    private SettingActivity settings() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The weather-push key is used as the loaded marker; until it is written it reads as none.
        ServerRule.await(() -> !"none".equals(SharedprefUtil.get(s, "com.cs090.settings.acceptpushweathermsg", "none")));
        return s;
    }

    private static String pref(String key) {
        // Defaults to none so an unset key is told apart from 0 or 1.
        return SharedprefUtil.get(RuntimeEnvironment.getApplication(), key, "none");
    }

    @Test
    public void u4_pushSwitchesLoadAndToggle() throws Exception {
        rule.login("u4user");
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> device = new HashMap<String, String>();
        // Preloads the device's switch map with key 6 on; the screen must read it and show bbs as
        // on.
        device.put("6", "1");
        // Switches are stored under the Baidu user id and channel id joined by a slash, read from
        // preferences with the same defaults the app uses.
        rule.server().api(UserApi.class).pushSwitches.put(
                SharedprefUtil.getString(app, "com.cs090.baidu_user_id", "tempappid0000001") + "/"
                        + SharedprefUtil.getString(app, "com.cs090.baidu_channel_id", "tempchannelId0000001"), device);
        SettingActivity s = settings();
        assertEquals("1", pref("com.cs090.settings.acceptpushbbsmsg"));
        assertEquals("0", pref("com.cs090.settings.acceptpushtuanmsg"));
        // Turning tuan on writes 1 to its preference and key 7 on the server; turning bbs off
        // writes 0 to key 6.
        s.findViewById(R.id.line4).performClick();
        ServerRule.await(() -> "1".equals(pref("com.cs090.settings.acceptpushtuanmsg")));
        assertEquals("1", device.get("7"));
        s.findViewById(R.id.line3).performClick();
        ServerRule.await(() -> "0".equals(pref("com.cs090.settings.acceptpushbbsmsg")));
        assertEquals("0", device.get("6"));
    }

    @Test
    public void u5_onlyFriendsMayMessageMe() throws Exception {
        Users.Account a = rule.login("u5user");
        SettingActivity s = settings();
        // The first tap turns friends-only messages on, 1 on the server and in preferences; the
        // second turns it off, stored as 2.
        s.findViewById(R.id.line1).performClick();
        ServerRule.await(() -> "1".equals(a.onlyfriendpm) && "1".equals(pref("com.cs090.settings.onlyacceptfriendpm")));
        assertEquals("您已开启只接收好友消息功能!^_^", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.line1).performClick();
        ServerRule.await(() -> "2".equals(pref("com.cs090.settings.onlyacceptfriendpm")));
        assertEquals("2", a.onlyfriendpm);
        assertEquals("只接收好友消息功能已关闭!^_^", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void u6_wifiOnlyImagesToggleLocally() throws Exception {
        rule.login("u6user");
        SettingActivity s = settings();
        // The wifi-only switch changes only a preference, so it flips at once with no wait: 1,
        // then 0.
        s.findViewById(R.id.line2).performClick();
        assertEquals("1", pref("com.cs090.settings.wifi"));
        s.findViewById(R.id.line2).performClick();
        assertEquals("0", pref("com.cs090.settings.wifi"));
    }

    @Test
    public void u7_clearCaches() throws Exception {
        rule.login("u7user");
        DbUtils db = Cs090Application.getInstance().getDbUtils();
        // Seeds one cached ad row and a forum version of 3 so clearing can be seen.
        db.save(new Gson().fromJson("{\"id\":1,\"title\":\"广告\"}", TopAd.class));
        SharedprefUtil.saveInt(RuntimeEnvironment.getApplication(), "forumsVersion", 3);
        SettingActivity s = settings();
        // The image cache clears at once; clearing all caches is asynchronous, so the test waits
        // for its toast.
        s.findViewById(R.id.line_delimgcache).performClick();
        assertEquals("图片缓存已清除", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.line_delallcache).performClick();
        ServerRule.await(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, db.findAll(TopAd.class).size());
        assertEquals(0, SharedprefUtil.getInt(s, "forumsVersion", 0));
        // Clearing all caches empties cached tables and the forum version but keeps the user
        // signed in.
        assertTrue(Cs090Application.getInstance().getUser_2() != null);
    }

    @Test
    public void u8_checkForUpdates() throws Exception {
        rule.login("u8user");
        SettingActivity s = settings();
        s.findViewById(R.id.line_ckupdate).performClick();
        // With the server's version unchanged the check reports the app is current.
        ServerRule.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        JsonObject version = rule.server().api(MiscApi.class).version;
        // A higher version on the server makes the next check show an update dialog titled with
        // it.
        version.addProperty("ver", "9.9");
        try {
            s.findViewById(R.id.line_ckupdate).performClick();
            ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(update.isShowing());
            assertEquals("发现新版本 9.9", shadowOf(update).getTitle().toString());
        } finally {
            // The server's version object is put back even when an assertion fails.
            version.addProperty("ver", "1.0");
        }
    }

    @Test
    public void u9_aboutUsOpensAgreementsAndHotline() throws Exception {
        rule.login("u9user");
        SettingActivity s = settings();
        s.findViewById(R.id.line_aboutus).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next(s)).setup().get();
        // The two agreement rows open the agreement detail screen with ids 1 and 2.
        about.findViewById(R.id.ll_yhxy).performClick();
        Intent agreement = next(about);
        assertEquals(XieyiDetailActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(1, agreement.getIntExtra("id", 0));
        about.findViewById(R.id.ll_ystk).performClick();
        assertEquals(2, next(about).getIntExtra("id", 0));
        // The hotline row starts a dial intent for the number in the about_us_phone string.
        about.findViewById(R.id.about_us_phone).performClick();
        Intent dial = next(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.about_us_phone), dial.getDataString());
    }

    @Test
    public void u10_feedbackWithScreenshot() throws Exception {
        Users.Account a = rule.login("u10user");
        SettingActivity s = settings();
        s.findViewById(R.id.line_feedback).performClick();
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, next(s)).setup().get();
        View send = f.findViewById(R.id.menu);
        // Sending checks in order: the text, the scene, then the contact, each refusing with its
        // own toast.
        send.performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.content)).setText("列表加载慢");
        send.performClick();
        assertEquals("请选择场景", ShadowToast.getTextOfLatestToast());
        f.findViewById(R.id.hint).performClick();
        // The scene list is a popup window; its text2 row is the choice sent as types 2.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text2).performClick();
        send.performClick();
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.ed_contact)).setText("13800000000");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The third picture slot opens the picker with three pictures remaining.
        f.findViewById(R.id.selectpic3).performClick();
        Intent pick = next(f);
        assertEquals(3, pick.getIntExtra("remain", 0));
        File shot = new File(f.getCacheDir(), "shot.jpg");
        FileOutputStream out = new FileOutputStream(shot);
        // A real 40 by 40 JPEG is written to the cache so the screen can read and upload it.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ImageItem item = new ImageItem();
        item.setImagePath(shot.getPath());
        ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
        picked.add(item);
        // The picker answer needs the list category and the selectItemMap extra holding the chosen
        // items.
        Intent result = new Intent().addCategory("list").putParcelableArrayListExtra("selectItemMap", picked);
        shadowOf(f).receiveResult(pick, Activity.RESULT_OK, result);
        send.performClick();

        ServerRule.await(() -> "感谢您的意见反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("感谢您的意见反馈", ShadowToast.getTextOfLatestToast());
        UserCentreApi centre = rule.server().api(UserCentreApi.class);
        // The last feedback stored on the server is this one: the contact appended to the text
        // after a label, scene 2, the sender's userid and the picture uploaded under the server's
        // files path.
        JsonObject sent = centre.feedbacks.get(centre.feedbacks.size() - 1);
        assertEquals("列表加载慢联系方式:13800000000", sent.get("content").getAsString());
        assertEquals("2", sent.get("types").getAsString());
        assertEquals(a.userid, sent.get("userid").getAsString());
        assertTrue(sent.get("pic1").getAsString().startsWith(rule.server().baseUrl() + "files/"));
    }
}
