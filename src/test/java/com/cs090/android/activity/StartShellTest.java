/*
 * Drives the start chain and the main shell under Robolectric. Each test builds its screens
 * directly, then checks which activity was started next, what went into shared preferences, and
 * which dialog or toast is showing. ServerRule supplies the HTTP server and waits for the app's
 * OkHttp calls and their main-looper replies; logIn or rule.login puts a signed-in user in place
 * before screens read it. The server is started once and shared, so tests that change its data
 * (version, prizes, box switch) put it back in a finally block.
 */
package com.cs090.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.StartWalk;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.gq.newgq.GqHomeActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.webview.WebViewActivtiy;
import com.cs090.android.dialog.BurstDialog;
import com.cs090.android.dialog.DialogChooseFromPub;
import com.cs090.android.dialog.HeziDialog;
import com.cs090.android.entity.User;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.zxing.CaptureActivity;
import com.cs090.server.MiscApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs S1-S13 (jobs.md 2.1): the start chain from the launcher to MainActivity and the shell around its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartShellTest {
    /**
     * Before each test the rule points the app at the shared server. After it, the rule waits for
     * open calls, destroys the screens opened through it and drops the default EventBus.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The application singleton; setUser and saveLogin on it are how the tests sign a user in.
     */
    private Cs090Application app;

    @Before
    public void setUp() {
        app = Cs090Application.getInstance();
        StartWalk.clockRunsInRealTime();
    }

    /**
     * Removes and returns the oldest started-activity intent not yet read from the application's
     * shadow, or null when none is left; each call consumes one.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails with "nothing started" rather than a NullPointerException when no start is queued,
     * then compares class names, since the component holds a name.
     */
    private void assertStarted(Class<?> screen) {
        Intent next = next();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /**
     * A lighter sign-in than rule.signIn: the account and its token are real on the server, but
     * the uid is fixed at "1", no mid is set, and earlier stored users are not deleted first.
     */
    private void logIn(String name) throws Exception {
        rule.server().users().add(name, "pw");
        String token = rule.server().users().login(name, "pw");
        User user = new Gson().fromJson("{\"uid\":\"1\",\"username\":\"" + name + "\",\"token\":\"" + token + "\"}", User.class);
        app.setUser(user);
        app.getDbUtils().save(user);
        Cs090Application.saveLogin(true);
    }

    /** MainActivity, once the replies to its calls, and to the calls they lead to, have come. */
    private MainActivity main() throws Exception {
        // Built directly rather than through the rule, so it is not in the rule's list of screens
        // to destroy.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerRule.await(ServerRule::answered);
        // await returns quietly after 20 s; this assert turns a timeout into a failure.
        assertTrue(ServerRule.answered());
        return main;
    }

    @Test
    public void s1_agreeingToThePrivacyTermsStartsTheApp() throws Exception {
        // Nothing sets isprivacy before this point, so the launcher is expected to start
        // PrivacyActivity first.
        Activity launcher = Robolectric.buildActivity(IntentParseActivity.class).setup().get();
        assertStarted(PrivacyActivity.class);
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Taps ok on the latest dialog, the terms dialog PrivacyActivity shows during setup.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(SharedprefUtil.getBoolean(privacy, "isprivacy", false));
        assertStarted(AppStartActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void s2_grantedPermissionsGiveADeviceIdAndTheGuide() throws Exception {
        // Both permissions are granted before setup, so AppStartActivity skips the request path
        // that the later s2 tests exercise.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // The key is spelled "devicId" as stored; the "" default makes an absent key fail the next
        // assert.
        String id = SharedprefUtil.getString(start, "devicId", "");
        assertFalse(id.isEmpty());
        assertEquals(id, app.getDeviceId_2());
        assertStarted(GuidepageActivity.class);
    }

    @Test
    public void s3_unreadCountsAtStartLightTheRedDot() throws Exception {
        logIn("s3user");
        // Sets one pending friend request on the server for the account found by the signed-in
        // user's token.
        rule.server().users().byToken(app.getUser_2().getToken()).friend_requests = 1;
        startLightsTheRedDot();
    }

    @Test
    public void s4_tappingTheLastGuidePageOpensWelcomeOnce() throws Exception {
        Activity guide = Robolectric.buildActivity(GuidepageActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager);
        // Index 2 is taken as the last guide page; idling lets the pager lay out its children
        // before the clicks.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks every child that has a listener, since the pager's children are not matched to
        // page indexes here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertStarted(WelcomeActivity.class);
        // The stored isfirstinstall value must equal the app's version name, which marks the guide
        // as seen for this version.
        assertEquals(com.cs090.android.util.DeviceUtil.getVersionName(guide),
                SharedprefUtil.get(guide, "isfirstinstall", "0"));
    }

    @Test
    public void s5_welcomeCountsDownToMain() throws Exception {
        // Replies are drained first. Then virtual time advances one second at a time, up to 10 s,
        // until a start appears, so the exact countdown length does not matter.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ServerRule.await(ServerRule::answered);
        assertTrue(ServerRule.answered());
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = next();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void s6_deepLinkOpensItsModuleAndAnUnknownOneIsRefused() throws Exception {
        // The module query parameter picks the screen. An unknown module starts nothing and only
        // shows a toast beginning with the refusal text.
        Robolectric.buildActivity(IntentParseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cs090://open?module=gq_index"))).setup();
        assertStarted(GqHomeActivity.class);
        Robolectric.buildActivity(IntentParseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cs090://open?module=no_such"))).setup();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前客户端不支持此功能"));
    }

    @Test
    public void s6_aWebLinkOpensTheAppsOwnPagesInTheAppAndOthersInTheBrowser() throws Exception {
        // m.portal.example is expected to count as an own host, opening AppWebView with the link's
        // scheme turned into http. other.test goes out as an ACTION_VIEW intent with the same http
        // address.
        Robolectric.buildActivity(IntentParseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cs090://m.portal.example/news/1.html"))).setup();
        Intent own = next();
        assertEquals(AppWebView.class.getName(), own.getComponent().getClassName());
        assertEquals("http://m.portal.example/news/1.html", own.getStringExtra("url"));
        Robolectric.buildActivity(IntentParseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cs090://other.test/page"))).setup();
        Intent outside = next();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://other.test/page", outside.getDataString());
    }

    @Test
    public void s6_theWebBridgeAnswersOnlyPagesOfTheSiteTheScreenOpened() throws Exception {
        // Page changes are simulated by calling the client's onPageStarted directly. goToLogin
        // must start LoginActivity on another page of the opened site, and start nothing after
        // moving to other.test.
        WebViewActivtiy screen = Robolectric.buildActivity(WebViewActivtiy.class, new Intent(RuntimeEnvironment
                .getApplication(), WebViewActivtiy.class).putExtra("url", "http://m.portal.example/a.html")).setup().get();
        WebView web = screen.getmWebView();
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://m.portal.example/b.html", null);
        screen.callFunction("goToLogin", "");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.test/", null);
        screen.callFunction("goToLogin", "");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void s6_theWebViewSendsTheLoginTokenOnlyToTheAppsOwnSites() throws Exception {
        // rule.login gives a real server token, and rule.open has both screens destroyed after the
        // test.
        rule.login("s6token");
        String[] loaded = new String[2];
        String[] pages = {"http://m.portal.example/a.html", "http://other.test/page"};
        for (int i = 0; i < 2; i++) {
            AppWebView screen = rule.open(AppWebView.class, new Intent(RuntimeEnvironment.getApplication(),
                    AppWebView.class).putExtra("url", pages[i]));
            loaded[i] = shadowOf((WebView) screen.findViewById(R.id.wap_webview)).getLastLoadedUrl();
        }
        assertTrue(loaded[0], loaded[0].contains("&token="));
        assertFalse(loaded[1], loaded[1].contains("token="));
    }

    @Test
    public void s7_mainShowsFourTabsInTheServersColours() throws Exception {
        MainActivity main = main();
        // All four tab labels must be visible, and the social label must carry #757575.
        for (int id : new int[] {R.id.tv_indexc, R.id.tv_social, R.id.tv_local, R.id.tv_find}) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertEquals(Color.parseColor("#757575"), ((TextView) main.findViewById(R.id.tv_social)).getCurrentTextColor());
    }

    @Test
    public void s8_aNewerVersionOffersTheUpdate() throws Exception {
        // "99.0" is above the app's version, so an update offer is expected; finally puts back
        // "1.0" for the other tests.
        rule.server().api(MiscApi.class).version.addProperty("ver", "99.0");
        try {
            main();
            // The latest dialog must be showing and must not be the burst ad, which would mean the
            // update offer was not shown.
            assertFalse(ShadowDialog.getLatestDialog() instanceof BurstDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            rule.server().api(MiscApi.class).version.addProperty("ver", "1.0");
        }
    }

    @Test
    public void s9_theBurstAdShowsOncePerAd() throws Exception {
        main();
        // With the default server data, the burst ad is the latest dialog. Its id is stored as
        // last_burst_id, where "-1" means none was shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BurstDialog);
        String shown = SharedprefUtil.getString(app, "last_burst_id", "-1");
        assertFalse(shown.equals("-1"));
        // Clearing the shadow's latest dialog lets the second MainActivity prove it shows none for
        // an ad id already stored.
        ShadowDialog.reset();
        main();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void s10_plusAsksForLoginThenOffersThreeChoices() throws Exception {
        MainActivity main = main();
        // Logged out, the plus button gives the login toast and starts LoginActivity; after logIn
        // the same click must show DialogChooseFromPub.
        main.findViewById(R.id.img_post).performClick();
        assertEquals("请先登录。", ShadowToast.getTextOfLatestToast());
        assertStarted(LoginActivity.class);
        logIn("s10user");
        main.findViewById(R.id.img_post).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogChooseFromPub);
    }

    @Test
    public void s11_theHeaderAvatarOpensLoginOrTheUserCentre() throws Exception {
        MainActivity main = main();
        // The same button checked in both states: LoginActivity when logged out, PersonalActivity
        // once signed in.
        main.findViewById(R.id.index_avator).performClick();
        assertStarted(LoginActivity.class);
        logIn("s11user");
        main.findViewById(R.id.index_avator).performClick();
        assertStarted(com.cs090.android.activity.user.PersonalActivity.class);
    }

    @Test
    public void s12_aScannedCodeOpensItsPage() throws Exception {
        // Feeds CaptureActivity one synthetic preview frame instead of real camera output.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square, on the shorter preview side: 320x240 gives a 240x240 code in the
        // frame's left part.
        BitMatrix code = new QRCodeWriter().encode("https://m.example.com/thread?tid=1", BarcodeFormat.QR_CODE,
                Math.min(size.width, size.height), Math.min(size.width, size.height));
        // Sized as a 4:2:0 frame, 320*240*3/2 = 115200 bytes. Only the first 320*240 luminance
        // bytes are written, dark modules 0 and everything else 255, including the 80 columns
        // right of the code.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        capture.onPreviewFrame(frame, camera);
        // Decoding is awaited by polling until the capture screen finishes; the scanned text must
        // arrive unchanged as the url extra.
        ServerRule.await(() -> capture.isFinishing());
        Intent next = next();
        assertEquals(AppWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.example.com/thread?tid=1", next.getStringExtra("url"));
    }

    @Test
    public void s2_grantingThePhonePermissionReadsTheDeviceId() throws Exception {
        // Only storage is granted, so setup requests the phone permission; the shadow's last
        // request confirms that before the grant is reported with code 101.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000029");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The expected id is derived from the same device string with generateDeviceId, so the
        // test does not depend on its format.
        String id = com.cs090.android.util.DeviceUtil.generateDeviceId("860000000000029");
        assertEquals(id, SharedprefUtil.getString(start, "devicId", ""));
        assertEquals(id, app.getDeviceId_2());
    }

    @Test
    public void s2_cancelledPermissionRequestsExplainWhyTheyAreNeeded() throws Exception {
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Empty arrays stand for a cancelled request; code 100 must bring the storage explanation,
        // and its positive button must move on to the phone request.
        start.onRequestPermissionsResult(100, new String[0], new int[0]);
        android.support.v7.app.AlertDialog storage = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(storage.isShowing());
        assertEquals("请赋予应用访问存储的权限，不开启将无法正常工作！",
                ((TextView) storage.findViewById(android.R.id.message)).getText().toString());
        storage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        // Cancelling the phone request as well must show its own explanation while the screen
        // stays open.
        start.onRequestPermissionsResult(101, new String[0], new int[0]);
        android.support.v7.app.AlertDialog phone = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(phone.isShowing());
        assertEquals("请赋予应用获取手机状态的权限，不开启将无法正常工作！",
                ((TextView) phone.findViewById(android.R.id.message)).getText().toString());
        assertFalse(start.isFinishing());
    }

    @Test
    public void s3_unreadPrivateMessagesAloneLightTheRedDot() throws Exception {
        // No friend requests here, only one private message from a second account, given to addPm
        // as sender uid, receiver uid and text.
        logIn("s3pms");
        String uid = rule.server().users().byToken(app.getUser_2().getToken()).uid;
        rule.server().api(com.cs090.server.FriendApi.class).addPm(rule.server().users().add("s3sender", "pw").uid, uid, "在吗");
        startLightsTheRedDot();
    }

    /** AppStartActivity, both permissions granted, reads the user's unread counts and lights the red dot. */
    private static void startLightsTheRedDot() throws InterruptedException {
        // Waits up to 20 s for showperred to be stored; the assert after it turns a timeout into a
        // failure.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        ServerRule.await(() -> SharedprefUtil.getBoolean(start, "showperred", false));
        assertTrue(SharedprefUtil.getBoolean(start, "showperred", false));
    }

    @Test
    public void s13_theTreasureBoxShowsOnceADayAndItsPrizeOpensItsPage() throws Exception {
        MiscApi misc = rule.server().api(MiscApi.class);
        // The prize list is copied so finally can restore it. Only prizes of type "2" are kept,
        // making the first remaining prize the one expected.
        List<JsonObject> prizes = new ArrayList<JsonObject>(misc.prizes);
        misc.prizes.removeIf(prize -> !prize.get("types").getAsString().equals("2"));
        misc.tjbxOn = true;
        try {
            logIn("s13user");
            main();
            // Each poll advances virtual time by one second, so a box dialog that shows after a
            // delay can appear.
            ServerRule.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return ShadowDialog.getLatestDialog() instanceof HeziDialog;
            });
            assertTrue(ShadowDialog.getLatestDialog() instanceof HeziDialog);
            HeziDialog box = (HeziDialog) ShadowDialog.getLatestDialog();
            ImageView button = (ImageView) box.findViewById(R.id.giftbtn);
            // The gift button stays hidden until the box image is tapped; the await then waits for
            // its drawable before its resource is checked.
            assertFalse(button.isShown());
            box.findViewById(R.id.imageView1).performClick();
            ServerRule.await(() -> button.getDrawable() != null);
            assertTrue(button.isShown());
            assertEquals(R.mipmap.heziclcikbtn, shadowOf(button.getDrawable()).getCreatedFromResId());
            button.performClick();
            // The prize must open AppWebView on the first remaining prize's url.
            Intent next = next();
            assertEquals(AppWebView.class.getName(), next.getComponent().getClassName());
            assertEquals(misc.prizes.get(0).get("url").getAsString(), next.getStringExtra("url"));

            ShadowDialog.reset();
            // A second MainActivity on the same day: after its calls finish and 11 virtual seconds
            // pass, no box dialog may show.
            main();
            ServerRule.await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertFalse(ShadowDialog.getLatestDialog() instanceof HeziDialog);
        } finally {
            misc.tjbxOn = false;
            misc.prizes.clear();
            misc.prizes.addAll(prizes);
        }
    }
}
