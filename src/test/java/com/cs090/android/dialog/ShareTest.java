/*
 * Checks share flows by collecting ShareSuccessEvent from EventBus and reading the shares ShareApi
 * records, keyed by user id, a slash and a channel number. Each test performs the tap or the app's
 * answer, then checks toasts, success events, the clipboard or the next started activity. It waits
 * on ServerRule.await for any record made over the network. The tests use channel 2 for the
 * QQ-named share button and channel 3 for Weibo. An empty user id leaves a key such as "/2".
 */
package com.cs090.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.SinaActivity;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.local_new.PreviewActivity;
import com.cs090.android.entity.ShareData;
import com.cs090.android.event.ShareSuccessEvent;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.wxapi.WXEntryActivity;
import com.cs090.server.ShareApi;
import com.cs090.server.Users;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** P1–P4: sharing to WeChat, QQ, Weibo or a link, and the answers of those apps, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Collects every ShareSuccessEvent posted while this instance is registered; tests count it to
     * tell success from failure.
     */
    private final List<ShareSuccessEvent> successes = new ArrayList<ShareSuccessEvent>();

    /**
     * The greenrobot EventBus of this package finds subscriber methods by the name onEvent, so it
     * stays public and keeps that name.
     */
    public void onEvent(ShareSuccessEvent e) {
        successes.add(e);
    }

    @Before
    public void listen() {
        // Registers before each test and unregisters after it, so later tests' events do not reach
        // a finished instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private List<String> shares(String key) {
        ShareApi api = rule.server().api(ShareApi.class);
        // Locks the server's map while copying the list, so a copy taken during a server write is
        // not torn. A missing key gives an empty list.
        synchronized (api.shares) {
            List<String> l = api.shares.get(key);
            return l == null ? Collections.<String>emptyList() : new ArrayList<String>(l);
        }
    }

    /** Taps the résumé's share button and gives the sheet that opens. */
    private static ShareDialog shareSheet(PreviewActivity preview) throws InterruptedException {
        // Waits for the résumé request to be answered, so the sheet gets share data before the
        // tap.
        ServerRule.await(ServerRule::answered);
        preview.findViewById(R.id.resume_share).performClick();
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void p1_resumeSharedToQqIsLoggedForTheUserCopiedAndSentToWeibo() throws Exception {
        Users.Account a = rule.login("p1user");
        PreviewActivity preview = rule.open(PreviewActivity.class, null);
        ShareDialog sheet = shareSheet(preview);
        String link = sheet.getShareData().getShare_url();
        assertTrue(link, link.startsWith("http://m.cs090.com/?mod=job&action=resume&do=view&id="));
        // img3 records the link under channel 2 for this user even though the app toasts a failure
        // and posts no success event.
        sheet.findViewById(R.id.img3).performClick();
        ServerRule.await(() -> shares(a.uid + "/2").size() == 1);
        // Idles the main looper so the failure toast posted by the callback is shown before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(link), shares(a.uid + "/2"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(successes.isEmpty());

        // Each tap on the résumé button opens a new sheet. img7 copies the share link to the
        // clipboard.
        shareSheet(preview).findViewById(R.id.img7).performClick();
        ClipboardManager clip = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // img5 passes the ShareData to SinaActivity as the "sharedata" parcelable.
        shareSheet(preview).findViewById(R.id.img5).performClick();
        Intent weibo = shadowOf(preview).getNextStartedActivity();
        assertEquals(SinaActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals(link, ((ShareData) weibo.getParcelableExtra("sharedata")).getShare_url());
    }

    /** Logged out, the share is logged with no user; the app's marker leaves the link, and a relative one gets the site. */
    @Test
    public void p1_loggedOutShareIsLoggedWithoutUserAndWithoutTheAppMarker() throws Exception {
        PreviewActivity preview = rule.open(PreviewActivity.class, null);
        // Builds the sheet by hand so its ShareData can be set. init runs before setShareData and
        // show.
        ShareDialog sheet = new ShareDialog(preview);
        sheet.init();
        ShareData data = new ShareData();
        // Relative and carrying fromapp=2: the recorded link drops fromapp=2& and gains the site
        // root, so "p1/a.html?fromapp=2&id=5" is recorded as "p1/a.html?id=5" under that root.
        data.setShare_url("p1/a.html?fromapp=2&id=5");
        data.setShare_type("web");
        sheet.setShareData(data);
        sheet.show();
        sheet.findViewById(R.id.img3).performClick();
        ServerRule.await(() -> shares("/2").contains("http://m.cs090.com/p1/a.html?id=5"));
        assertTrue(shares("/2").contains("http://m.cs090.com/p1/a.html?id=5"));
    }

    @Test
    public void p2_weiboAnswersSharedIsLoggedAndCloses() throws Exception {
        Users.Account a = rule.login("p2user");
        ShareData data = new ShareData();
        data.setShop_name("p2 标题");
        data.setShop_info("p2 内容");
        data.setShare_url("http://m.cs090.com/p2");
        ActivityController<SinaActivity> c = rule.build(SinaActivity.class, new Intent().putExtra("sharedata", data))
                .setup();
        SinaActivity sina = c.get();
        assertEquals("p2 标题", ((TextView) sina.findViewById(R.id.item_share_title_view)).getText().toString());
        sina.findViewById(R.id.share_btn).performClick();
        // Sharing first reports that Weibo is missing, and the app answers by toasting that
        // message.
        assertEquals("Auth exception : Weibo is not installed", ShadowToast.getTextOfLatestToast());

        // newIntent delivers Weibo's answer. Code 0 toasts success, posts one event, finishes the
        // screen and records the link under channel 3.
        c.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, successes.size());
        assertTrue(sina.isFinishing());
        ServerRule.await(() -> shares(a.uid + "/3").size() == 1);
        assertEquals(Collections.singletonList("http://m.cs090.com/p2"), shares(a.uid + "/3"));
    }

    @Test
    public void p2_weiboAnswersCancelledLogsNothing() throws Exception {
        Users.Account a = rule.login("p2cancel");
        ShareData data = new ShareData();
        data.setShare_url("http://m.cs090.com/p2c");
        ActivityController<SinaActivity> c = rule.build(SinaActivity.class, new Intent().putExtra("sharedata", data))
                .setup();
        // Code 1 is a cancellation: a toast and finishing, but no event and no record.
        c.newIntent(new Intent().putExtra("_weibo_resp_errcode", 1));
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        // Waits until OkHttp has no running calls, so any stray record request would have reached
        // the server before the empty check.
        ServerRule.await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertTrue(successes.isEmpty());
        assertTrue(shares(a.uid + "/3").isEmpty());
    }

    /** WeChat's answer to a share closes the screen, and only a shared one tells of success. */
    @Test
    public void p3_weChatAnswersAShareAndAMiniProgramReturn() {
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Each answer goes to a fresh WXEntryActivity, because each one finishes the screen it
        // reached.
        WXEntryActivity cancelled = rule.open(WXEntryActivity.class, null);
        cancelled.onResp(share);
        assertTrue(cancelled.isFinishing());
        assertTrue(successes.isEmpty());
        // The same response object is reused with ERR_OK, which is the only answer that posts an
        // event.
        share.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity wx = rule.open(WXEntryActivity.class, null);
        wx.onResp(share);
        assertEquals(1, successes.size());
        assertTrue(wx.isFinishing());

        WXEntryActivity back = rule.open(WXEntryActivity.class, null);
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        // A mini-program return carries a URL in extMsg. The app saves it under miniurl and starts
        // MainActivity.
        mini.extMsg = "http://m.cs090.com/mini?id=3";
        back.onResp(mini);
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://m.cs090.com/mini?id=3", SharedprefUtil.getString(back, "miniurl", ""));
    }

    /** QQ's answer to the thread page reaches the QQ SDK's listener through BaseActivity#onActivityResult. */
    @Test
    public void p4_qqAnswerToTheThreadPageGoesToTheQqListener() throws Exception {
        rule.login("p4user");
        Intent start = new Intent().putExtra("url", "http://bbs.cs090.com/plugin.php?id=appwap:view&tid=1");
        FormDetailViewpageActivity thread = rule.open(FormDetailViewpageActivity.class, start);
        Intent answer = new Intent().putExtra("_qq_resp_errcode", 0).putExtra("_qq_resp_json", "{\"ret\":0}");
        // onActivityResult is protected, so it is called by reflection. invoke still dispatches to
        // the thread page's override in BaseActivity.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // Delivers the answer intent with its _qq_resp extras as a RESULT_OK result. The check
        // below looks for the listener's log line under tag TAG.
        result.invoke(thread, 10103, Activity.RESULT_OK, answer);
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> "onComplete====".equals(l.msg)));
    }
}
