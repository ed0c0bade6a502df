// Part of the server stand-in (see StubServer): its registered users and their login tokens, in memory.
package com.cs090.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Users {

    /** One registered user; the unread counts are raised by the areas whose events they count. */
    public static class Account {
        public final String uid;
        public final String userid;
        public String pwd;
        public String username;
        public String mobile = "";
        public int new_comment;
        public int new_reply;
        public int thread_replies;
        public int friend_requests;
        /** The profile of the user centre (UserCentreApi): the avatar URL (files/face?uid=N, where StubServer serves
         * facePic, until edit_face makes it the uploaded file's own address; facePic is then that file's name under
         * files/), gender "0"/"1"/"2", bio,
         * private messages only from friends ("1" on, "2" off) and 090 coins. */
        public String face;
        public String facePic = "face.png";
        public String sex = "0";
        public String bio = "";
        public String onlyfriendpm = "2";
        public int money;

        Account(String uid, String userid, String pwd) {
            this.uid = uid;
            this.userid = userid;
            this.pwd = pwd;
            this.username = userid;
        }
    }

    private final Map<String, Account> byUserid = new LinkedHashMap<String, Account>();
    private final Map<String, Account> byToken = new HashMap<String, Account>();
    private final String root;
    private int lastUid;

    /** root: the server's address, which the avatar URLs start with. */
    Users(String root) {
        this.root = root;
    }

    /** Registers a user under a login name; null when the name is taken. */
    public synchronized Account add(String userid, String pwd) {
        if (byUserid.containsKey(userid)) {
            return null;
        }
        Account a = new Account(String.valueOf(++lastUid), userid, pwd);
        a.face = root + "files/face?uid=" + a.uid;
        byUserid.put(userid, a);
        return a;
    }

    /** A new token for a login name and its password; null when they don't match. */
    public synchronized String login(String userid, String pwd) {
        Account a = byUserid.get(userid);
        if (a == null || !a.pwd.equals(pwd)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, a);
        return token;
    }

    /** The user with this login name, else the one whose bound mobile it is; null when none. */
    public synchronized Account find(String useridOrMobile) {
        Account a = byUserid.get(useridOrMobile);
        for (Account b : byUserid.values()) {
            if (a == null && !b.mobile.isEmpty() && b.mobile.equals(useridOrMobile)) {
                a = b;
            }
        }
        return a;
    }

    /** The user with this uid; null when none. */
    public synchronized Account byUid(String uid) {
        for (Account a : byUserid.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** Deletes a user and every token given to it. */
    public synchronized void remove(Account a) {
        byUserid.remove(a.userid);
        byToken.values().removeIf(b -> b == a);
    }

    /** Ends one login. */
    public synchronized void logout(String token) {
        byToken.remove(token);
    }

    /** The user a token was given to; null for a token it does not know. */
    public synchronized Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }
}
