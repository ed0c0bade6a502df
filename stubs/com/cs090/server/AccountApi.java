// Part of the server stand-in (see StubServer): apiname "user", the account itself: password login and
// logout, sign-up with an SMS code (sends no SMS: the code it would send is kept per mobile in smsCodes;
// a mobile outside the seed's local_mobiles prefixes answers 24025 and its sign-up needs real-name data),
// password change, phone binding, QQ and WeChat identities (no QQ or WeChat server: a QQ identity is the
// openid the app sends, a WeChat code is one that wxCodes holds, as WeChat would have issued it), the
// PC site's QR login signs and closing an account.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountApi {

    /** A QQ or WeChat identity; account is null until it is bound to one. */
    public static class Identity {
        public final String type;
        public final String openid;
        public final String unionid;
        public final String nickname;
        public final String headimgurl;
        public String id;
        public Users.Account account;

        Identity(String type, String openid, String unionid, String nickname, String headimgurl) {
            this.type = type;
            this.openid = openid;
            this.unionid = unionid;
            this.nickname = nickname;
            this.headimgurl = headimgurl;
        }
    }

    /** Mobile -> the SMS code last sent to it. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** WeChat auth code -> {openid, unionid, nickname, headimgurl}, as WeChat's server would answer it. */
    public final Map<String, JsonObject> wxCodes = new HashMap<String, JsonObject>();
    /** PC login sign (shown in the PC site's QR code) -> uid of the user who approved it, "" while pending. */
    public final Map<String, String> qrSigns = new HashMap<String, String>();
    /** uid -> the real-name data given at sign-up (truename, address, idcard, qq, wx). */
    public final Map<String, JsonObject> realNames = new HashMap<String, JsonObject>();
    /** "qq:" + openid or "weixin:" + unionid -> identity. */
    private final Map<String, Identity> identities = new HashMap<String, Identity>();
    /** uids that have unbound their phone once. */
    private final Set<String> phoneUnbound = new HashSet<String>();
    private final List<String> localMobiles = new ArrayList<String>();
    private final Users users;
    private final SecureRandom random = new SecureRandom();
    private int lastBindingId;

    public AccountApi(StubServer server) {
        users = server.users();
        for (JsonElement e : server.seed().getAsJsonArray("local_mobiles")) {
            localMobiles.add(e.getAsString());
        }
        server.register("user", "login", this::login);
        server.register("user", "logout", this::logout);
        server.register("user", "get_authcode", this::getAuthcode);
        server.register("user", "register", this::register);
        server.register("user", "updatepwd", this::updatepwd);
        server.register("user", "myauth_mobile", this::myauthMobile);
        server.register("user", "unbind_mobile", this::unbindMobile);
        server.register("user", "login_by_qq", call -> loginByThirdParty(call, "qq"));
        server.register("user", "login_by_weixin", call -> loginByThirdParty(call, "weixin"));
        server.register("user", "auth_by_qq", call -> authByThirdParty(call, "qq"));
        server.register("user", "auth_by_weixin", call -> authByThirdParty(call, "weixin"));
        server.register("user", "bind_by_qq", call -> bindByThirdParty(call, "qq"));
        server.register("user", "bind_by_weixin", call -> bindByThirdParty(call, "weixin"));
        server.register("user", "bindedAccounts", this::bindedAccounts);
        server.register("user", "unbindAccount", this::unbindAccount);
        server.register("user", "qrlogin", this::qrlogin);
        server.register("user", "cancel", this::cancel);
    }

    /** userid (login name or bound mobile) and pwd -> the user with a new token. */
    private Object login(StubServer.Call call) throws StubServer.Fail {
        return loggedIn(checkPassword(call.str("userid"), call.str("pwd")));
    }

    /** Ends the login of the token; a token already gone is logged out too. */
    private Object logout(StubServer.Call call) {
        users.logout(call.str("token"));
        return "";
    }

    private Object getAuthcode(StubServer.Call call) throws StubServer.Fail {
        String mobile = call.str("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new StubServer.Fail(500, "请输入正确的手机号码");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (smsCodes) {
            smsCodes.put(mobile, code);
        }
        if (!isLocal(mobile)) {
            throw new StubServer.Fail(24025, "验证码已发送。外地手机号注册需填写真实姓名、地址并上传身份证");
        }
        return "";
    }

    private Object register(StubServer.Call call) throws StubServer.Fail {
        String userid = call.str("userid").trim();
        String mobile = call.str("mobile").trim();
        if (userid.isEmpty() || call.str("pwd").isEmpty()) {
            throw new StubServer.Fail(500, "用户名和密码不能为空");
        }
        if (!call.str("pwd").equals(call.str("pwdok"))) {
            throw new StubServer.Fail(500, "两次密码不相同");
        }
        if (!isLocal(mobile) && (call.str("truename").isEmpty() || call.str("address").isEmpty()
                || call.str("idcard").isEmpty())) {
            throw new StubServer.Fail(24025, "外地手机号注册需填写真实姓名、地址并上传身份证");
        }
        Users.Account a = newAccount(userid, call.str("pwd"), mobile, call.str("authcode"));
        if (!isLocal(mobile)) {
            JsonObject realName = new JsonObject();
            for (String key : new String[] {"truename", "address", "idcard", "qq", "wx"}) {
                realName.addProperty(key, call.str(key));
            }
            realNames.put(a.uid, realName);
        }
        return "";
    }

    private Object updatepwd(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = users.find(call.str("userid"));
        if (a == null || !a.pwd.equals(call.str("oldpwd"))) {
            throw new StubServer.Fail(500, "原密码错误");
        }
        if (call.str("userpwd").isEmpty() || !call.str("userpwd").equals(call.str("userpwdok"))) {
            throw new StubServer.Fail(500, "新密码输入不一致");
        }
        a.pwd = call.str("userpwd");
        return "";
    }

    /** Binds the mobile of a sent code to the token's user; answers a new token. */
    private Object myauthMobile(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        String mobile = call.str("mobile").trim();
        Users.Account holder = users.find(mobile);
        if (holder != null && holder != a) {
            throw new StubServer.Fail(500, "该手机号已绑定其他帐号");
        }
        useCode(mobile, call.str("authcode"));
        a.mobile = mobile;
        JsonObject data = new JsonObject();
        data.addProperty("token", users.login(a.userid, a.pwd));
        return data;
    }

    /** Unbinds the token's phone (with the code sent to it, when one is given), once per user. */
    private Object unbindMobile(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        if (a.mobile.isEmpty()) {
            throw new StubServer.Fail(500, "您还没有绑定手机");
        }
        if (phoneUnbound.contains(a.uid)) {
            throw new StubServer.Fail(500, "解绑仅限一次");
        }
        if (call.data.has("authcode")) {
            useCode(a.mobile, call.str("authcode"));
        }
        a.mobile = "";
        phoneUnbound.add(a.uid);
        return new JsonObject();
    }

    /**
     * QQ (openid, accesstoken and the QQ profile) or WeChat (code): with a token, the identity is bound to
     * its user; else a bound identity logs its user in (info_type "090") and an unbound one answers the
     * identity (info_type "qq" or "wx") for a third-party sign-up.
     */
    private synchronized Object loginByThirdParty(StubServer.Call call, String type) throws StubServer.Fail {
        Identity identity;
        if (type.equals("qq")) {
            if (call.str("openid").isEmpty() || call.str("accesstoken").isEmpty()) {
                throw new StubServer.Fail(500, "QQ授权失败");
            }
            identity = identity(new Identity("qq", call.str("openid"), call.str("openid"), call.str("nickname"),
                    call.str("figureurl_qq_1")));
        } else {
            JsonObject wx;
            synchronized (wxCodes) {
                wx = wxCodes.remove(call.str("code"));
            }
            if (wx == null) {
                throw new StubServer.Fail(500, "微信授权失败，请重新授权");
            }
            identity = identity(new Identity("weixin", wx.get("openid").getAsString(),
                    wx.get("unionid").getAsString(), wx.get("nickname").getAsString(),
                    wx.get("headimgurl").getAsString()));
        }
        Users.Account me = users.byToken(call.str("token"));
        if (me != null) {
            bind(identity, me);
        }
        if (identity.account == null) {
            JsonObject data = new JsonObject();
            data.addProperty("info_type", type.equals("qq") ? "qq" : "wx");
            data.addProperty("nickname", identity.nickname);
            data.addProperty(type.equals("qq") ? "figureurl_qq_1" : "headimgurl", identity.headimgurl);
            data.addProperty("openid", identity.openid);
            data.addProperty("unionid", identity.unionid);
            return data;
        }
        JsonObject data = loggedIn(identity.account);
        data.addProperty("info_type", "090");
        data.addProperty("openid", identity.openid);
        data.addProperty("unionid", identity.unionid);
        return data;
    }

    /** A new account (userid, userpwd, mobile with its code) for an identity met at login; logs it in. */
    private synchronized Object authByThirdParty(StubServer.Call call, String type) throws StubServer.Fail {
        Identity identity = identities.get(type + ":" + call.str("conopenid"));
        if (identity == null) {
            throw new StubServer.Fail(500, "授权信息已失效，请重新登录");
        }
        if (identity.account != null) {
            throw new StubServer.Fail(500, "该帐号已绑定，请直接登录");
        }
        Users.Account a = newAccount(call.str("userid").trim(), call.str("userpwd"), call.str("mobile").trim(),
                call.str("authcode"));
        bind(identity, a);
        return loggedIn(a);
    }

    /** Binds an identity met at login to an existing account (userid, userpwd); logs it in. */
    private synchronized Object bindByThirdParty(StubServer.Call call, String type) throws StubServer.Fail {
        Users.Account a = checkPassword(call.str("userid"), call.str("userpwd"));
        Identity identity = identities.get(type + ":" + call.str("conopenid"));
        if (identity == null) {
            throw new StubServer.Fail(500, "授权信息已失效，请重新登录");
        }
        bind(identity, a);
        return loggedIn(a);
    }

    private synchronized Object bindedAccounts(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        JsonObject data = new JsonObject();
        data.add("bindqq", new JsonArray());
        data.add("bindwx", new JsonArray());
        for (Identity i : identities.values()) {
            if (i.account == a) {
                JsonObject item = new JsonObject();
                item.addProperty("id", i.id);
                item.addProperty("nickname", i.nickname);
                data.getAsJsonArray(i.type.equals("qq") ? "bindqq" : "bindwx").add(item);
            }
        }
        return data;
    }

    private synchronized Object unbindAccount(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        for (Identity i : identities.values()) {
            if (i.account == a && i.type.equals(call.str("type")) && i.id.equals(call.str("id"))) {
                i.account = null;
                i.id = null;
                return "";
            }
        }
        throw new StubServer.Fail(500, "没有找到该绑定帐号");
    }

    /** The token's user approves the PC login waiting under sign. */
    private Object qrlogin(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        synchronized (qrSigns) {
            if (!"".equals(qrSigns.get(call.str("sign")))) {
                throw new StubServer.Fail(500, "二维码已失效，请刷新后重新扫描");
            }
            qrSigns.put(call.str("sign"), a.uid);
        }
        call.msg = "登录成功";
        return "";
    }

    /** Closes the account of mid: the user, its logins and its bindings are gone. */
    private synchronized Object cancel(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = users.byUid(call.str("mid"));
        if (a == null) {
            throw new StubServer.Fail(500, "帐号不存在");
        }
        users.remove(a);
        identities.values().removeIf(i -> i.account == a);
        realNames.remove(a.uid);
        return "";
    }

    private Users.Account checkPassword(String userid, String pwd) throws StubServer.Fail {
        Users.Account a = users.find(userid);
        if (a == null || !a.pwd.equals(pwd)) {
            throw new StubServer.Fail(500, "用户名或密码错误");
        }
        return a;
    }

    private Users.Account newAccount(String userid, String pwd, String mobile, String authcode)
            throws StubServer.Fail {
        if (userid.isEmpty() || pwd.isEmpty()) {
            throw new StubServer.Fail(500, "用户名和密码不能为空");
        }
        if (users.find(userid) != null) {
            throw new StubServer.Fail(500, "用户名已被注册");
        }
        if (users.find(mobile) != null) {
            throw new StubServer.Fail(500, "该手机号已绑定其他帐号");
        }
        useCode(mobile, authcode);
        Users.Account a = users.add(userid, pwd);
        if (a == null) {
            throw new StubServer.Fail(500, "用户名已被注册");
        }
        a.mobile = mobile;
        return a;
    }

    /** The code last sent to mobile must be the one given; it is used up. */
    private void useCode(String mobile, String authcode) throws StubServer.Fail {
        synchronized (smsCodes) {
            if (authcode.isEmpty() || !authcode.trim().equals(smsCodes.get(mobile))) {
                throw new StubServer.Fail(500, "验证码错误");
            }
            smsCodes.remove(mobile);
        }
    }

    private boolean isLocal(String mobile) {
        for (String prefix : localMobiles) {
            if (mobile.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The known identity of that type and key, else this one, now known. */
    private Identity identity(Identity met) {
        String key = met.type + ":" + (met.type.equals("qq") ? met.openid : met.unionid);
        Identity known = identities.get(key);
        if (known == null) {
            identities.put(key, met);
            known = met;
        }
        return known;
    }

    private void bind(Identity identity, Users.Account a) throws StubServer.Fail {
        if (identity.account != null && identity.account != a) {
            throw new StubServer.Fail(500, "该第三方帐号已绑定其他帐号");
        }
        if (identity.account == null) {
            identity.account = a;
            identity.id = String.valueOf(++lastBindingId);
        }
    }

    /** The user as the app's User entity reads it, with a new login token. */
    private JsonObject loggedIn(Users.Account a) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", a.uid);
        user.addProperty("mid", a.uid);
        user.addProperty("token", users.login(a.userid, a.pwd));
        user.addProperty("userid", a.userid);
        user.addProperty("username", a.username);
        user.addProperty("uname", a.username);
        user.addProperty("mobile", a.mobile);
        user.addProperty("face", a.face);
        user.addProperty("sex", a.sex);
        user.addProperty("bio", a.bio);
        user.addProperty("money", String.valueOf(a.money));
        String openid = "";
        for (Identity i : identities.values()) {
            if (i.account == a && i.type.equals("weixin")) {
                openid = i.openid;
            }
        }
        user.addProperty("openid", openid);
        return user;
    }
}
