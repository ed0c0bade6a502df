/*
 * Runs the account screens under Robolectric against the server that ServerRule holds, covering
 * password login, QQ and WeChat sign-in, registration, password and phone changes, linked
 * accounts, PC QR approval, logout and account closing. Each test seeds accounts or API maps on
 * the server, opens activities, types into fields and clicks views by id. It then waits for a
 * toast, a finishing activity or a started intent before checking both sides: the application
 * singleton, shared preferences and the local User table in the app, and the account record and
 * API maps on the server. QQ answers come from calling the login screen's listeners directly.
 * WeChat answers are seeded as authorised codes, then handed to WXEntryActivity as a SendAuth
 * response.
 */
package com.cs090.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.LogoutActivity;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.SettingActivity;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local_new.pclogin.QrLoginActivity;
import com.cs090.android.activity.user.BindUserPhone;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.activity.user.UnBindActivity;
import com.cs090.android.activity.user.UpdatePasswordActivity;
import com.cs090.android.activity.user.UpdateUserPhone;
import com.cs090.android.activity.user.UserSettingActivity;
import com.cs090.android.data.UserDataFast;
import com.cs090.android.dialog.DialogBindPhone;
import com.cs090.android.entity.User;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.wxapi.WXEntryActivity;
import com.cs090.server.AccountApi;
import com.cs090.server.Users;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account jobs A1–A15 through their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for every test method; all helpers
     * reach the server through this field.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The application singleton is where the tests read the signed-in user, the preferences and
     * the local database that the screens write to.
     */
    private final Cs090Application app = Cs090Application.getInstance();

    /**
     * Looks the API up on every call; tests seed its maps (smsCodes, wxCodes, qrSigns) and read
     * back what the app sent (realNames, qrSigns).
     */
    private AccountApi api() {
        return rule.server().api(AccountApi.class);
    }

    /**
     * Returns the server's own account record, so tests can set mobile or read pwd on it to steer
     * or observe the server directly, as a9 does when it checks a.pwd before and after the change.
     */
    private Users.Account account(String userid, String pwd) {
        return rule.server().users().add(userid, pwd);
    }

    /** Logs the account in as LoginActivity leaves it, with its bound mobile. */
    private User signIn(Users.Account a) {
        // The rule signs the account in; the bound mobile is then copied onto the app's User by
        // reflection so phone screens see the same number the server holds.
        User user = rule.signIn(a);
        ReflectionHelpers.setField(user, "mobile", a.mobile);
        return user;
    }

    /**
     * Polled inside await while the save lands in the database, so any exception from the database
     * lookup is turned into null rather than failing the wait.
     */
    private User storedUser() {
        try {
            // findFirst returns the first stored row only, which assumes at most one signed-in
            // user is kept.
            return app.getDbUtils().findFirst(User.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * setup() drives the activity through create, start and resume, so its views exist and its
     * first requests are sent before the test touches it.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        // findViewById searches the whole tree below root, so the decor view reaches any view on
        // the screen or dialog.
        root.findViewById(id).performClick();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // The assert after the wait makes a toast that never shows fail with its own text as the
        // message.
        ServerRule.await(() -> ShadowToast.showedToast(text));
        assertTrue(text, ShadowToast.showedToast(text));
    }

    private static Intent awaitStarted(Activity a, Class<?> c) throws InterruptedException {
        // peek leaves the intent queued while waiting; the get below consumes it, so a later call
        // on the same activity sees only intents started after this one.
        ServerRule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Compares class names, so the intent must carry an explicit component; the intent is
        // returned so the caller can open the target screen with its extras.
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Asks for an SMS code with the screen's button and answers the code the server kept. */
    private String smsCode(View root, String mobile) throws InterruptedException {
        // The phone number must already be typed into the screen, because the wait is on the
        // server having stored a code under exactly that number.
        click(root, R.id.regist_get_verification);
        ServerRule.await(() -> api().smsCodes.containsKey(mobile));
        // Returns the code the server stored for the number, which the caller types into the
        // verification field.
        return api().smsCodes.get(mobile);
    }

    /** What the QQ SDK hands back: the login, then the profile. */
    private static void qqAnswers(LoginActivity login, String openid, String nickname) throws Exception {
        // The login answer goes first, with token, expiry and openid; only then the profile answer
        // with nickname and picture, which is the order the screen needs before it asks the server
        // about the identity.
        login.qqloginListener.onComplete(new JSONObject().put("access_token", "at-" + openid)
                .put("expires_in", "7776000").put("openid", openid));
        login.qqCallbackListener.onComplete(new JSONObject().put("nickname", nickname)
                .put("figureurl_qq_1", "http://127.0.0.1/qq.png"));
    }

    /** WeChat authorised code for an identity, then WeChat's answer to the app with that code. */
    private WXEntryActivity wxAnswers(String code, String name, int errCode) {
        // Every WeChat identity is derived from the name alone, as open-<name> and union-<name>;
        // two codes with the same name therefore resolve to the same person, which a4 relies on.
        JsonObject who = new JsonObject();
        who.addProperty("openid", "open-" + name);
        who.addProperty("unionid", "union-" + name);
        who.addProperty("nickname", name);
        who.addProperty("headimgurl", "http://127.0.0.1/wx.png");
        // The code must be seeded before onResp, because the entry screen exchanges it with the
        // server for this identity.
        api().wxCodes.put(code, who);
        // A new entry activity per answer, since each one finishes after handling its response.
        WXEntryActivity wx = open(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // errCode lets a test send a cancel instead of a success.
        resp.errCode = errCode;
        wx.onResp(resp);
        return wx;
    }

    /**
     * Walks the tree depth first and clicks every TextView whose text matches, not just the first,
     * so it suits dialogs whose buttons have no known id.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void a1_passwordLoginSavesUserAndCloses() throws Exception {
        // A plain userid and password login; the success path must close the screen with RESULT_OK
        // and leave the token in three places.
        Users.Account a = account("a1user", "secret1");
        LoginActivity login = open(LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.login_account, "a1user");
        type(login.getWindow().getDecorView(), R.id.login_pwd, "secret1");
        click(login.getWindow().getDecorView(), R.id.login_btn);
        ServerRule.await(login::isFinishing);
        awaitToast("登录成功");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String token = app.getUser_2().getToken();
        // assertSame proves the token the app now holds belongs to this very server record, not
        // just to some account with the same name.
        assertSame(a, rule.server().users().byToken(token));
        // The same token must also be saved under the usertoken preference.
        assertEquals(token, SharedprefUtil.getString(app, "usertoken", ""));
        // The User row is written after the screen closes, so the test waits for it instead of
        // reading at once.
        ServerRule.await(() -> storedUser() != null);
        assertEquals("a1user", storedUser().getUserid());
    }

    @Test
    public void a1_loginTakesTheBoundPhoneAndRefusesAWrongPassword() throws Exception {
        // Setting the mobile on the record lets the number be used as the login name.
        account("a1phone", "secret1").mobile = "13807310001";
        LoginActivity login = open(LoginActivity.class);
        View v = login.getWindow().getDecorView();
        type(v, R.id.login_account, "13807310001");
        type(v, R.id.login_pwd, "nope");
        click(v, R.id.login_btn);
        awaitToast("用户名或密码错误");
        // A refused login shows the error toast and leaves the screen open for a retry with the
        // same fields.
        assertFalse(login.isFinishing());
        type(v, R.id.login_pwd, "secret1");
        click(v, R.id.login_btn);
        ServerRule.await(login::isFinishing);
        assertEquals("a1phone", app.getUser_2().getUserid());
    }

    @Test
    public void a2_qqLoginOfANewIdentityOpensThirdPartySignUp() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // Tapping QQ alone does nothing visible; the screen moves on only when the SDK answers.
        click(login.getWindow().getDecorView(), R.id.login_btn_qq);
        assertFalse(login.isFinishing());
        qqAnswers(login, "qq-open-2", "xiaoer");
        // An openid the server does not know leads to the third-party sign-up, carrying a
        // UserDataFast with type qq, the openid and the nickname.
        Intent next = awaitStarted(login, RegistByThirdpartyActivity.class);
        UserDataFast fast = (UserDataFast) next.getSerializableExtra("USERDATA_FAST");
        assertEquals("qq", fast.getmInfoType());
        assertEquals("qq-open-2", fast.getmOpenId());
        assertEquals("xiaoer", fast.getmNickName());
    }

    @Test
    public void a3_weixinLoginOfANewIdentityOpensThirdPartySignUpOrIsCancelled() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.login_btn_wx);
        // In this environment the tap only reports WeChat as missing, so the flow continues by
        // feeding WXEntryActivity directly.
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());
        WXEntryActivity wx = wxAnswers("wx-code-3", "asan", BaseResp.ErrCode.ERR_OK);
        Intent next = awaitStarted(wx, RegistByThirdpartyActivity.class);
        UserDataFast fast = (UserDataFast) next.getSerializableExtra("USERDATA_FAST");
        assertEquals("wx", fast.getmInfoType());
        // The unionid comes from wxAnswers, union- plus the name.
        assertEquals("union-asan", fast.getmUnionId());
        // A cancel response shows the cancel toast and finishes the entry screen without starting
        // sign-up.
        WXEntryActivity cancelled = wxAnswers("wx-code-3b", "asan", BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("您已取消授权登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void a4_bindWeixinToTheSignedInAccount() throws Exception {
        Users.Account a = account("a4user", "pw4");
        signIn(a);
        UserSettingActivity settings = open(UserSettingActivity.class);
        click(settings.getWindow().getDecorView(), R.id.us_bindwx);
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());
        // With wbcome set to true before the response, the entry screen binds the identity to the
        // signed-in account instead of logging in.
        SharedprefUtil.saveBoolean(app, "wbcome", true);
        WXEntryActivity wx = wxAnswers("wx-code-4", "asi", BaseResp.ErrCode.ERR_OK);
        awaitToast("授权成功");
        assertTrue(wx.isFinishing());
        // Binding stores the WeChat openid under wcopenid and resets wbcome to false, so the next
        // response is treated as a login again.
        assertEquals("open-asi", SharedprefUtil.getString(app, "wcopenid", ""));
        assertFalse(SharedprefUtil.getBoolean(app, "wbcome", true));
        // signed out, the same WeChat identity now signs in the account it was bound to
        app.getDbUtils().deleteAll(User.class);
        app.setUser(null);
        // A new code for the same name gives the same openid and unionid, so this login resolves
        // to the account it was just bound to.
        wxAnswers("wx-code-4b", "asi", BaseResp.ErrCode.ERR_OK);
        ServerRule.await(() -> app.getUser_2() != null);
        assertEquals("a4user", app.getUser_2().getUserid());
    }

    @Test
    public void a5_a6_quickRegisterFromWeixinLogsInAndClosesTheSignUp() throws Exception {
        // Chains three screens by hand: WeChat answer, third-party sign-up, quick registration,
        // each opened with the intent its predecessor started.
        WXEntryActivity wx = wxAnswers("wx-code-6", "xiaoliu", BaseResp.ErrCode.ERR_OK);
        Intent toSignUp = awaitStarted(wx, RegistByThirdpartyActivity.class);
        RegistByThirdpartyActivity signUp = open(RegistByThirdpartyActivity.class, toSignUp);
        // The WeChat nickname is shown on the sign-up screen and carried on into the
        // quick-register nickname field.
        assertEquals("xiaoliu", ((TextView) signUp.findViewById(R.id.menu_account_name)).getText().toString());
        click(signUp.getWindow().getDecorView(), R.id.regist_third_quickregist_btn);
        Intent toQuick = awaitStarted(signUp, QuickRegistActivity.class);
        QuickRegistActivity quick = open(QuickRegistActivity.class, toQuick);
        View v = quick.getWindow().getDecorView();
        assertEquals("xiaoliu", ((EditText) v.findViewById(R.id.regist_third_nickname)).getText().toString());
        type(v, R.id.regist_third_password, "pw666666");
        type(v, R.id.regist_third_passwordagain, "pw666666");
        type(v, R.id.regist_third_phonenum, "13807316666");
        // smsCode runs after the phone is typed, so the code it returns is the one the server
        // stored for that number.
        type(v, R.id.regist_third_authcode, smsCode(v, "13807316666"));
        click(v, R.id.regist_third_complete_btn);
        // Submitting before ticking the agreement box is refused with the agreement toast and
        // nothing is sent.
        assertEquals("您必须同意《零距离注册协议》才能进行注册！", ShadowToast.getTextOfLatestToast());
        click(v, R.id.more_settings_receivemsg_check);
        click(v, R.id.regist_third_complete_btn);
        ServerRule.await(quick::isFinishing);
        awaitToast("注册成功");
        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
        assertEquals("xiaoliu", app.getUser_2().getUserid());
        // find accepts the mobile as well as the userid; the new account is stored under the
        // WeChat nickname with the typed number.
        assertEquals("xiaoliu", rule.server().users().find("13807316666").userid);
        ServerRule.await(() -> storedUser() != null);
        assertEquals("xiaoliu", storedUser().getUserid());
        // Feeding the quick screen's result back to the sign-up screen makes it finish with
        // RESULT_OK as well, closing the whole chain.
        shadowOf(signUp).receiveResult(toQuick, Activity.RESULT_OK, shadowOf(quick).getResultIntent());
        assertTrue(signUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
    }

    @Test
    public void a7_registerWithPhoneAndCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.login_btn_reg);
        // Registration is reached from the login screen's register button.
        RegisterActivity reg = open(RegisterActivity.class, awaitStarted(login, RegisterActivity.class));
        View v = reg.getWindow().getDecorView();
        type(v, R.id.regist_account, "a7user");
        type(v, R.id.regist_pwd, "pw7");
        type(v, R.id.regist_confim, "pw7");
        type(v, R.id.regist_phone, "13907317777");
        type(v, R.id.regist_verification, smsCode(v, "13907317777"));
        ((android.widget.CheckBox) v.findViewById(R.id.checkbox)).setChecked(true);
        click(v, R.id.regist_btn);
        ServerRule.await(reg::isFinishing);
        awaitToast("注册成功");
        // Registering does not sign the user in; the account only exists on the server, where the
        // new password works.
        assertNull(app.getUser_2());
        assertEquals("13907317777", rule.server().users().find("a7user").mobile);
        assertTrue(rule.server().users().login("a7user", "pw7") != null);

        // A second registration with the same userid but a new phone and a valid code is refused
        // by the server as a taken name.
        RegisterActivity again = open(RegisterActivity.class);
        View w = again.getWindow().getDecorView();
        type(w, R.id.regist_account, "a7user");
        type(w, R.id.regist_pwd, "pw");
        type(w, R.id.regist_confim, "pw");
        type(w, R.id.regist_phone, "13907317778");
        type(w, R.id.regist_verification, smsCode(w, "13907317778"));
        ((android.widget.CheckBox) w.findViewById(R.id.checkbox)).setChecked(true);
        click(w, R.id.regist_btn);
        awaitToast("用户名已被注册");
    }

    @Test
    public void a7_realNameBranchNeedsIdPhotoNameAndAddress() throws Exception {
        // For this number the server's answer to the code request makes the screen demand
        // real-name details, shown by the toast and the now visible extra section.
        RegisterActivity reg = open(RegisterActivity.class);
        View v = reg.getWindow().getDecorView();
        type(v, R.id.regist_account, "a7far");
        type(v, R.id.regist_pwd, "pw7");
        type(v, R.id.regist_confim, "pw7");
        type(v, R.id.regist_phone, "13600007777");
        String code = smsCode(v, "13600007777");
        awaitToast("验证码已发送。外地手机号注册需填写真实姓名、地址并上传身份证");
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_waidi).getVisibility());
        type(v, R.id.regist_verification, code);
        ((android.widget.CheckBox) v.findViewById(R.id.checkbox)).setChecked(true);
        click(v, R.id.regist_btn);
        // Checks run in order: the ID card first, then the name, so each submit surfaces only the
        // first missing item.
        assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());

        // Storage permission is granted first; the gallery pick below needs it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickIdCardFromGallery(reg, v);
        TextView upload = (TextView) v.findViewById(R.id.uploadidcard);
        // The upload is asynchronous; the button text changes once the picture has been sent.
        ServerRule.await(() -> "选择成功".equals(upload.getText().toString()));
        click(v, R.id.regist_btn);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(v, R.id.regist_name, "王五");
        type(v, R.id.regist_address, "长沙");
        click(v, R.id.regist_btn);
        ServerRule.await(reg::isFinishing);
        // Real-name details are stored by the account's uid, and the ID card is kept as an address
        // under the server's files path.
        JsonObject realName = api().realNames.get(rule.server().users().find("a7far").uid);
        assertEquals("王五", realName.get("truename").getAsString());
        assertTrue(realName.get("idcard").getAsString().startsWith(rule.server().baseUrl() + "files/"));
    }

    @Test
    public void a7b_bindQqToAnExistingAccountThenQqLogsIn() throws Exception {
        // Binding: a QQ identity the server does not know, attached to an existing password
        // account through the bind screen.
        account("a7buser", "pw7b");
        LoginActivity login = open(LoginActivity.class);
        qqAnswers(login, "qq-open-7b", "qibao");
        RegistByThirdpartyActivity signUp = open(RegistByThirdpartyActivity.class,
                awaitStarted(login, RegistByThirdpartyActivity.class));
        click(signUp.getWindow().getDecorView(), R.id.regist_third_quickbind_btn);
        BindAccountActivity bind = open(BindAccountActivity.class, awaitStarted(signUp, BindAccountActivity.class));
        View v = bind.getWindow().getDecorView();
        type(v, R.id.regist_third_cs090account, "a7buser");
        type(v, R.id.regist_third_password, "wrong");
        click(v, R.id.regist_third_complete_btn);
        // A wrong password on the bind screen is refused and the screen stays open.
        awaitToast("用户名或密码错误");
        type(v, R.id.regist_third_password, "pw7b");
        click(v, R.id.regist_third_complete_btn);
        ServerRule.await(bind::isFinishing);
        // Success closes the bind screen with succeed set to 200 in its result and signs in the
        // existing account.
        assertEquals("200", shadowOf(bind).getResultIntent().getStringExtra("succeed"));
        assertEquals("a7buser", app.getUser_2().getUserid());

        LoginActivity again = open(LoginActivity.class);
        // The same openid now logs in straight away, finishing the login screen without any
        // sign-up.
        qqAnswers(again, "qq-open-7b", "qibao");
        ServerRule.await(again::isFinishing);
        assertEquals(app.getString(R.string.promopt_login_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("a7buser", app.getUser_2().getUserid());
    }

    @Test
    public void a8_forgotPasswordOpensTheWebPage() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.login_forget_pwd_btn);
        // The forgot-password button opens the in-app web view with the server's find-password
        // page in the url extra.
        Intent web = awaitStarted(login, AppWebView.class);
        assertEquals("http://m.example/?mod=findpwd", web.getStringExtra("url"));
    }

    @Test
    public void a9_changePasswordChecksTheOldOne() throws Exception {
        Users.Account a = account("a9user", "old9");
        signIn(a);
        UserSettingActivity settings = open(UserSettingActivity.class);
        click(settings.getWindow().getDecorView(), R.id.us_password);
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class,
                awaitStarted(settings, UpdatePasswordActivity.class));
        View v = update.getWindow().getDecorView();
        // Fields are old, new and repeated new; a wrong old password is refused and the server
        // record keeps old9.
        type(v, R.id.ed1, "wrong");
        type(v, R.id.ed2, "new9");
        type(v, R.id.ed3, "new9");
        click(v, R.id.btn1);
        awaitToast("原密码错误");
        assertEquals("old9", a.pwd);
        type(v, R.id.ed1, "old9");
        click(v, R.id.btn1);
        // With the right old password the screen closes with RESULT_OK and the server record holds
        // the new password.
        ServerRule.await(update::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals("new9", a.pwd);
    }

    @Test
    public void a10_bindPhoneWithTheSmsCodeRenewsTheToken() throws Exception {
        Users.Account a = account("a10user", "pw");
        String oldToken = signIn(a).getToken();
        UpdateUserPhone phone = open(UpdateUserPhone.class);
        TextView state = (TextView) phone.findViewById(R.id.tvhast);
        // The phone screen loads the binding state from the server; the test waits until it
        // reports that no phone is bound before going on.
        ServerRule.await(() -> state.getText().toString().contains("暂未绑定手机"));
        click(phone.getWindow().getDecorView(), R.id.gobind);
        BindUserPhone bind = open(BindUserPhone.class, awaitStarted(phone, BindUserPhone.class));
        View v = bind.getWindow().getDecorView();
        type(v, R.id.regist_phone, "13807311010");
        String code = smsCode(v, "13807311010");
        // A wrong code is refused before the real one is tried on the same screen.
        type(v, R.id.regist_verification, "x");
        click(v, R.id.menu);
        awaitToast("验证码错误");
        type(v, R.id.regist_verification, code);
        click(v, R.id.menu);
        ServerRule.await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13807311010", a.mobile);
        String token = app.getUser_2().getToken();
        // A successful bind issues a new token that still maps to the same server record.
        assertNotEquals(oldToken, token);
        assertSame(a, rule.server().users().byToken(token));
    }

    @Test
    public void a10b_bindPhoneInTheDialog() throws Exception {
        Users.Account a = account("a10buser", "pw");
        signIn(a);
        // A second account already owns this number, so the dialog's first attempt must be
        // refused.
        account("a10bother", "pw").mobile = "13807311011";
        // The dialog only needs some activity to attach to, so a bare Activity hosts it.
        DialogBindPhone dialog = new DialogBindPhone(open(Activity.class));
        dialog.show();
        View v = dialog.getWindow().getDecorView();
        type(v, R.id.ed_phone, "13807311011");
        type(v, R.id.ed_yanzhengma, smsCode(v, "13807311011"));
        click(v, R.id.ok);
        awaitToast("该手机号已绑定其他帐号");
        type(v, R.id.ed_phone, "13807311012");
        type(v, R.id.ed_yanzhengma, smsCode(v, "13807311012"));
        click(v, R.id.ok);
        // Success dismisses the dialog rather than finishing any screen.
        ServerRule.await(() -> !dialog.isShowing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13807311012", a.mobile);
    }

    @Test
    public void a11_unbindPhoneOnlyOnce() throws Exception {
        Users.Account a = account("a11user", "pw");
        a.mobile = "13807311111";
        signIn(a);
        // Two passes: the first unbind succeeds, the second is refused because unbinding is
        // allowed once.
        for (String expected : new String[] {"解绑成功", "解绑仅限一次"}) {
            UpdateUserPhone phone = open(UpdateUserPhone.class);
            TextView state = (TextView) phone.findViewById(R.id.tvhast);
            // The state shows the number masked as its first three digits, four stars and its last
            // four: 13807311111 gives 138****1111.
            ServerRule.await(() -> state.getText().toString().equals("已绑手机 : 138****" + a.mobile.substring(7)));
            click(phone.getWindow().getDecorView(), R.id.gobind);
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            awaitToast(expected);
            // A number is put back on the server record so the second pass has a bound phone to
            // show and try to unbind.
            a.mobile = "13807311112";
        }
        assertEquals("13807311112", a.mobile);
    }

    @Test
    public void a11_changeThePhoneNumberLeavesTheNewOneInSettings() throws Exception {
        Users.Account a = account("a11change", "pw");
        a.mobile = "13807311120";
        signIn(a);
        UpdateUserPhone phone = open(UpdateUserPhone.class);
        View v = phone.getWindow().getDecorView();
        // The change form sits on the phone screen itself; the settings screen opened afterwards
        // must show the new number.
        type(v, R.id.regist_phone, "13907310022");
        type(v, R.id.regist_verification, smsCode(v, "13907310022"));
        click(v, R.id.menu);
        ServerRule.await(phone::isFinishing);
        assertEquals("13907310022", ((TextView) open(UserSettingActivity.class).findViewById(R.id.us_phone_value))
                .getText().toString());
    }

    @Test
    public void a12_linkedAccountsListAndUnbind() throws Exception {
        Users.Account a = account("a12user", "pw");
        signIn(a);
        // wbcome makes the WeChat answer below a bind to this account, giving the linked-accounts
        // list one row.
        SharedprefUtil.saveBoolean(app, "wbcome", true);
        ServerRule.await(wxAnswers("wx-code-12", "ashier", BaseResp.ErrCode.ERR_OK)::isFinishing);
        UnBindActivity unbind = open(UnBindActivity.class);
        ListView wx = (ListView) unbind.findViewById(R.id.wxlist);
        ServerRule.await(() -> wx.getAdapter() != null && wx.getAdapter().getCount() == 1);
        // The row is built through the adapter, since the list is not laid out under Robolectric.
        View row = wx.getAdapter().getView(0, null, wx);
        assertEquals("ashier", ((TextView) row.findViewById(R.id.tv_unbind_name)).getText().toString());
        row.findViewById(R.id.tv_unbind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("解绑成功");
        // With the last WeChat link gone the WeChat header is hidden and the list is empty.
        ServerRule.await(() -> unbind.findViewById(R.id.tv_wx).getVisibility() == View.GONE);
        assertEquals(0, wx.getAdapter().getCount());
    }

    @Test
    public void a13_approveThePcLoginOfAScannedSign() throws Exception {
        Users.Account a = account("a13user", "pw");
        signIn(a);
        // The sign is seeded as if shown on a PC page; the scanned intent carries it under
        // qrlogin.
        api().qrSigns.put("pc-sign-13", "");
        Intent scanned = new Intent(app, QrLoginActivity.class).putExtra("qrlogin", "pc-sign-13");
        QrLoginActivity qr = open(QrLoginActivity.class, scanned);
        assertEquals("a13user", ((TextView) qr.findViewById(R.id.username)).getText().toString());
        click(qr.getWindow().getDecorView(), R.id.btn_login);
        ServerRule.await(qr::isFinishing);
        // Approving stores the signed-in account's uid against the sign on the server.
        assertEquals(a.uid, api().qrSigns.get("pc-sign-13"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A second approval of the same sign is refused with the expired-code toast and the screen
        // stays open.
        QrLoginActivity used = open(QrLoginActivity.class, scanned);
        click(used.getWindow().getDecorView(), R.id.btn_login);
        awaitToast("二维码已失效，请刷新后重新扫描");
        assertFalse(used.isFinishing());
    }

    @Test
    public void a13_backOnlyClosesTheQrLogin() throws Exception {
        signIn(account("a13back", "pw"));
        api().qrSigns.put("pc-sign-13b", "");
        QrLoginActivity qr = open(QrLoginActivity.class,
                new Intent(app, QrLoginActivity.class).putExtra("qrlogin", "pc-sign-13b"));
        // Back closes the screen without approving, so the sign keeps its seeded value.
        click(qr.getWindow().getDecorView(), R.id.back);
        ServerRule.await(ServerRule::answered);
        assertTrue(qr.isFinishing());
        assertEquals("", api().qrSigns.get("pc-sign-13b"));
    }

    @Test
    public void a14_logoutFromSettings() throws Exception {
        String token = signIn(account("a14user", "pw")).getToken();
        PersonalActivity centre = open(PersonalActivity.class);
        // Logout is reached through the user centre's setting entry.
        click(centre.getWindow().getDecorView(), R.id.per_setting);
        SettingActivity settings = open(SettingActivity.class, awaitStarted(centre, SettingActivity.class));
        click(settings.getWindow().getDecorView(), R.id.btn_logout);
        ServerRule.await(settings::isFinishing);
        awaitToast("退出成功");
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertNull(app.getUser_2());
        assertFalse(app.isLogin());
        // After logout the app holds no user and the old token no longer resolves on the server.
        assertNull(rule.server().users().byToken(token));
    }

    @Test
    public void a15_closeTheAccountAfterThePasswordCheck() throws Exception {
        Users.Account a = account("a15user", "pw15");
        String token = signIn(a).getToken();
        PersonalActivity centre = open(PersonalActivity.class);
        click(centre.getWindow().getDecorView(), R.id.per_account);
        UserSettingActivity settings = open(UserSettingActivity.class, awaitStarted(centre, UserSettingActivity.class));
        // Closing the account first asks for the password in a dialog; a wrong one is refused and
        // the dialog stays up for a retry.
        click(settings.getWindow().getDecorView(), R.id.us_cancel_account);
        Dialog check = ShadowDialog.getLatestDialog();
        type(check.getWindow().getDecorView(), R.id.edpassword, "bad");
        click(check.getWindow().getDecorView(), R.id.ok);
        awaitToast("用户名或密码错误");
        type(check.getWindow().getDecorView(), R.id.edpassword, "pw15");
        click(check.getWindow().getDecorView(), R.id.ok);
        // The right password opens the closing screen, where applying needs one more confirmation.
        LogoutActivity close = open(LogoutActivity.class, awaitStarted(settings, LogoutActivity.class));
        click(close.getWindow().getDecorView(), R.id.tv_logout_apply);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok);
        // The user is cleared asynchronously, so the test waits for it before checking the toast.
        ServerRule.await(() -> app.getUser_2() == null);
        assertNull(app.getUser_2());
        awaitToast("注销成功");
        List<String> started = new ArrayList<String>();
        // The closing screen may start several activities; each poll consumes one intent and
        // records its class until MainActivity has been seen.
        ServerRule.await(() -> {
            Intent i = shadowOf(close).getNextStartedActivity();
            if (i != null) {
                started.add(i.getComponent().getClassName());
            }
            return started.contains(MainActivity.class.getName());
        });
        assertTrue(started.contains(MainActivity.class.getName()));
        // The server no longer knows the account or its token, and the app is flagged to clear its
        // cache through isclearcache.
        assertNull(rule.server().users().find("a15user"));
        assertNull(rule.server().users().byToken(token));
        assertTrue(SharedprefUtil.getBoolean(app, "isclearcache", false));
    }

    @Test
    public void staleTokenAnswers300AndOpensLogin() throws Exception {
        User user = signIn(account("staleuser", "pw"));
        // The token is ended on the server only, so the app still believes it is signed in.
        rule.server().users().logout(user.getToken());
        UnBindActivity unbind = open(UnBindActivity.class);
        // The first request with the dead token makes the screen start the login activity.
        awaitStarted(unbind, LoginActivity.class);
    }

    @Test
    public void a5_thirdPartyNicknameShowsAsItComes() throws Exception {
        WXEntryActivity wx = wxAnswers("wx-code-5n", "陈七", BaseResp.ErrCode.ERR_OK);
        RegistByThirdpartyActivity signUp = open(RegistByThirdpartyActivity.class,
                awaitStarted(wx, RegistByThirdpartyActivity.class));
        // A Chinese nickname reaches the sign-up screen unchanged.
        assertEquals("陈七", ((TextView) signUp.findViewById(R.id.menu_account_name)).getText().toString());
    }

    @Test
    public void a10_a11_settingsShowThePhoneBoundThenUnbound() throws Exception {
        signIn(account("a10set", "pw"));
        // Binding through BindUserPhone must update both the settings screen and the stored User
        // row.
        BindUserPhone bind = open(BindUserPhone.class);
        View v = bind.getWindow().getDecorView();
        type(v, R.id.regist_phone, "13807311013");
        type(v, R.id.regist_verification, smsCode(v, "13807311013"));
        click(v, R.id.menu);
        ServerRule.await(bind::isFinishing);
        assertEquals("13807311013", ((TextView) open(UserSettingActivity.class).findViewById(R.id.us_phone_value))
                .getText().toString());
        assertEquals("13807311013", storedUser().getMobile());

        UpdateUserPhone phone = open(UpdateUserPhone.class);
        TextView state = (TextView) phone.findViewById(R.id.tvhast);
        // The unbind screen shows the masked number, 138****1013 for 13807311013, before the
        // confirm tap.
        ServerRule.await(() -> state.getText().toString().contains("138****1013"));
        click(phone.getWindow().getDecorView(), R.id.gobind);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Unbinding closes the phone screen; settings then shows the unbound label and the stored
        // mobile is cleared.
        ServerRule.await(phone::isFinishing);
        assertEquals("未绑定", ((TextView) open(UserSettingActivity.class).findViewById(R.id.us_phone_value))
                .getText().toString());
        assertEquals("", storedUser().getMobile());
    }

    @Test
    public void a7_aCameraShotAfterAGalleryPickUploadsTheShot() throws Exception {
        // Camera permission is needed as well as storage, because the second pick uses the camera.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RegisterActivity reg = open(RegisterActivity.class);
        View v = reg.getWindow().getDecorView();
        pickIdCardFromGallery(reg, v);
        // accepturl holds the address of the last upload; the gallery pick sets it first.
        ServerRule.await(() -> ReflectionHelpers.getField(reg, "accepturl") != null);
        String first = ReflectionHelpers.getField(reg, "accepturl");

        click(v, R.id.uploadidcard);
        // Item 0 of the source list is the camera, which starts a capture intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ServerRule.await(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent camera = shadowOf(reg).getNextStartedActivity();
        // The screen keeps the file the camera is meant to write in tempFile, so the test writes
        // the shot bytes there itself.
        File shot = ReflectionHelpers.getField(reg, "tempFile");
        Files.write(shot.toPath(), new byte[] {4, 5, 6});
        // The camera returns no data intent; the screen reads tempFile instead.
        shadowOf(reg).receiveResult(camera, Activity.RESULT_OK, null);
        ServerRule.await(() -> !first.equals(ReflectionHelpers.getField(reg, "accepturl")));
        String url = ReflectionHelpers.getField(reg, "accepturl");
        assertNotEquals(first, url);
        // Fetching the new address must give back bytes 4, 5, 6, proving the shot was uploaded and
        // not the earlier gallery picture with bytes 1, 2, 3.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            org.junit.Assert.assertArrayEquals(new byte[] {4, 5, 6}, in.readAllBytes());
        }
    }

    /** Taps the ID-card upload, picks the gallery, confirms its dialog and hands back a picture of bytes 1, 2, 3. */
    private static void pickIdCardFromGallery(RegisterActivity reg, View v) throws Exception {
        click(v, R.id.uploadidcard);
        // Item 1 of the source list is the gallery; its follow-up dialog is a support AlertDialog
        // whose positive button starts the pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent pick = shadowOf(reg).getNextStartedActivity();
        // A real temporary file is returned as a file Uri so the screen can read and upload its
        // bytes.
        File photo = File.createTempFile("idcard", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
