/*
 * Sends push broadcasts to the app's own package and checks what the push receiver does with them.
 * It reads the outcome from the activities started on the application shadow, from the saved
 * preferences and the database, and from the clicks recorded by the ShareApi of ServerRule's
 * server. push builds and delivers each broadcast, tap and arrive choose between the click action
 * and the arrival action, and started and stored read back the result. started() consumes the
 * launch it returns, so within a test every tap is followed by exactly one started() call before
 * the next tap.
 */
package com.cs090.android.baidu.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.IntentParseActivity;
import com.cs090.android.activity.WelcomeActivity;
import com.cs090.android.activity.entity.BaiduInfo;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.user.MessageDetailActivity;
import com.cs090.android.activity.user.MyMessageActivity;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.server.ShareApi;
import com.cs090.server.Users;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

/** PN1–PN3: binding for push, opening what a tapped notification names, and refreshing the open chat. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private final Cs090Application app = Cs090Application.getInstance();

    /** A notification as the push service hands it to the app: a broadcast to its receiver's manifest entry. */
    private void push(Intent broadcast, String title, String description, String customContent) {
        // setPackage keeps the broadcast inside this app. The receiver reads the title, the
        // description and the JSON custom content from these three extras.
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()).putExtra("notification_title", title)
                .putExtra("notification_description", description).putExtra("custom_content", customContent));
        // Idling the main looper runs the receiver's onReceive before push returns, so its
        // launches and toasts can be checked at once. Effects that go over the network still need
        // ServerRule.await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(String customContent) {
        // The click action is the one that opens a screen. Which screen it opens is chosen from
        // the type field and the ids inside customContent.
        push(new Intent("com.baidu.android.pushservice.action.notification.CLICK"), "常熟零距离", "新消息", customContent);
    }

    private void arrive(String customContent) {
        // The receive action with this method extra marks an arrival rather than a tap. pn3 uses
        // it to reach a chat that is already open.
        push(new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_notification_arrived"),
                "私信", "你好", customContent);
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started. pn2's message test relies on that null for a suppressed chat.
        return shadowOf(app).getNextStartedActivity();
    }

    private BaiduInfo stored() throws Exception {
        // findFirst gives null while no BaiduInfo row has been written. It may also throw before
        // then, which pn1's await treats as not yet written.
        return app.getDbUtils().findFirst(BaiduInfo.class);
    }

    @Test
    public void pn1_launcherBindsAndRemembersTheChannel() throws Exception {
        // Opening the launcher starts the binding, and its result arrives asynchronously, hence
        // the await on getBaiduInfo.
        rule.open(IntentParseActivity.class, null);
        ServerRule.await(() -> app.getBaiduInfo() != null);
        BaiduInfo info = app.getBaiduInfo();
        assertEquals(info.getUserId(), SharedprefUtil.get(app, "com.cs090.baidu_user_id", ""));
        assertEquals(info.getChannelId(), SharedprefUtil.get(app, "com.cs090.baidu_channel_id", ""));
        // The database row can appear after the in-memory info, so a second wait is needed before
        // comparing channel ids.
        ServerRule.await(() -> {
            try {
                return stored() != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(info.getChannelId(), stored().getChannelId());
    }

    /** A thread push opens the thread for anyone, and its click is logged with the user, if any. */
    @Test
    public void pn2_threadPushOpensTheThreadAndLogsTheClick() throws Exception {
        ShareApi api = rule.server().api(ShareApi.class);
        // Type 6 takes its thread number from id. So id 87 yields tid=87 in the url extra.
        tap("{\"type\":6,\"id\":87}");
        assertEquals("http://bbs.cs090.com/plugin.php?id=appwap:view&tid=87", started().getStringExtra("url"));
        ServerRule.await(() -> api.pushClicks.containsKey("87"));
        // While logged out the click is still recorded, with an empty string as the user.
        assertEquals(Collections.singletonList(""), api.pushClicks.get("87"));
        Users.Account a = rule.login("pn2user");
        // Type 3 takes the thread number from ptid rather than id. Here the click is recorded with
        // the logged-in account's uid.
        tap("{\"type\":3,\"ptid\":88}");
        Intent thread = started();
        assertEquals(FormDetailViewpageActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("http://bbs.cs090.com/plugin.php?id=appwap:view&tid=88", thread.getStringExtra("url"));
        ServerRule.await(() -> api.pushClicks.containsKey("88"));
        assertEquals(Collections.singletonList(a.uid), api.pushClicks.get("88"));
    }

    /** A notice push opens the messages of one logged in, and asks one logged out to log in first. */
    @Test
    public void pn2_noticePushNeedsALogin() throws Exception {
        // A notice type while logged out starts WelcomeActivity and toasts instead of opening the
        // messages.
        tap("{\"type\":1}");
        assertEquals(WelcomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        rule.login("pn2notice");
        tap("{\"type\":2}");
        assertEquals(MyMessageActivity.class.getName(), started().getComponent().getClassName());
    }

    /** A message push opens the chat with its sender, unless that chat is the one open. */
    @Test
    public void pn2_messagePushOpensTheChatUnlessItIsOpen() throws Exception {
        rule.login("pn2chat");
        // currentChatId marks the chat on screen. A push whose uid equals it (41) starts nothing,
        // while uid 42 opens a new chat.
        SharedprefUtil.save(app, "currentChatId", "41");
        tap("{\"type\":5,\"uid\":\"41\",\"friendname\":\"小林\"}");
        assertNull(started());
        tap("{\"type\":5,\"uid\":\"42\",\"friendname\":\"小王\"}");
        Intent chat = started();
        assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("42", chat.getStringExtra("toUid"));
        assertEquals("小王", chat.getStringExtra("toName"));
    }

    /** A mini-program push naming only the program opens its home page in WeChat. */
    @Test
    public void pn2_miniProgramPushWithoutAPathOpensItsHomePage() throws Exception {
        // WeChat on the device, signed as the SDK expects, taking the launch through its provider
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // setAccessible lets get read this static field whatever its declared access.
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Signing the fake package with the SDK's own expected signature makes the SDK accept it
        // as installed.
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // A one-slot array lets the anonymous cursor hand the query's selection args back to the
        // test.
        String[][] launched = new String[1][];
        // The SDK launches the program by querying this provider URI. The shadow resolver returns
        // this cursor, and its setQuery receives the arguments.
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"),
                new BaseCursor() {
                    @Override
                    public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                        launched[0] = args;
                    }

                    @Override
                    public void close() {
                    }
                });

        // This content has no type field, only a program id and a pushid, and it is routed to a
        // mini-program launch.
        tap("{\"id\":\"gh_5a1c0e3d\",\"pushid\":\"91\"}");
        // the program's id, an empty page path (its home page), the release version
        assertArrayEquals(new String[] {"gh_5a1c0e3d", "", "0"}, Arrays.copyOfRange(launched[0], 1, 4));
    }

    @Test
    public void pn3_pushForTheOpenChatAddsItsMessage() throws Exception {
        rule.login("pn3me");
        // ivy is the partner of the open chat, and other is a third account whose messages must
        // not enter it.
        Users.Account ivy = rule.server().users().add("pn3ivy", "pw");
        Users.Account other = rule.server().users().add("pn3other", "pw");
        // The "user" category together with toUid and toName opens the chat with ivy.
        MessageDetailActivity chat = rule.open(MessageDetailActivity.class, new Intent().addCategory("user")
                .putExtra("toUid", ivy.uid).putExtra("toName", ivy.username));
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.listView1)).getRefreshableView();
        // Waits until the chat's history request is answered, so the row count taken below no
        // longer changes. The assertion fails if the wait ran out.
        ServerRule.await(ServerRule::answered);
        assertTrue(ServerRule.answered());
        int rows = list.getAdapter().getCount();
        // Reports MessageDetailActivity as the top task, which is how the arriving push finds an
        // open chat to add to.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MessageDetailActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        // A message from another uid leaves the row count unchanged, while one from ivy adds
        // exactly one row.
        arrive("{\"type\":5,\"uid\":\"" + other.uid + "\",\"message\":\"别人\"}");
        assertEquals(rows, list.getAdapter().getCount());
        arrive("{\"type\":5,\"uid\":\"" + ivy.uid + "\",\"friendname\":\"" + ivy.username + "\",\"message\":\"在吗\"}");
        assertEquals(rows + 1, list.getAdapter().getCount());
    }
}
