// Part of the server stand-in (see StubServer): friends, private messages and chat. apiname "bbs": friendships
// and friend requests (grouped by the first letter of each name's pinyin, as the app groups them), private
// messages with their read and deleted marks, blacklists and system notices; "user": another user's profile;
// "rcloud": chat tokens, and chat messages relayed to a user's mid (the stand-in's mid is the uid). All in memory.
package com.cs090.server;

import com.cs090.android.util.CharacterParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FriendApi {

    /** A friend request from one uid to another, with its note. */
    public static class Request {
        public final String from;
        public final String to;
        public String note;

        Request(String from, String to, String note) {
            this.from = from;
            this.to = to;
            this.note = note;
        }
    }

    /** A private message; a system notice has from "0". */
    public static class Pm {
        public final String pmid;
        public final String from;
        public final String to;
        public final String message;
        public final long dateline;
        public boolean isnew = true;
        /** uids that deleted it from their list */
        public final Set<String> deletedBy = new HashSet<String>();

        Pm(String pmid, String from, String to, String message, long dateline) {
            this.pmid = pmid;
            this.from = from;
            this.to = to;
            this.message = message;
            this.dateline = dateline;
        }
    }

    /** A chat message relayed by rcloud/send_message. */
    public static class ChatMessage {
        public final String frommid;
        public final String tomid;
        public final String message;
        public final String type;

        ChatMessage(String frommid, String tomid, String message, String type) {
            this.frommid = frommid;
            this.tomid = tomid;
            this.message = message;
            this.type = type;
        }
    }

    private static final int PAGE_SIZE = 20;

    /** uid -> uids of its friends (both ways) */
    public final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    /** pending requests */
    public final List<Request> requests = new ArrayList<Request>();
    /** uid -> uids it blocks */
    public final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    /** private messages and system notices, oldest first */
    public final List<Pm> pms = new ArrayList<Pm>();
    public final List<ChatMessage> chat = new ArrayList<ChatMessage>();
    private final Users users;
    private int lastPmid;

    public FriendApi(StubServer server) {
        users = server.users();
        server.register("user", "other_userinfo", this::otherUserinfo);
        server.register("bbs", "friend_list", this::friendList);
        server.register("bbs", "friend_request_list", this::friendRequestList);
        server.register("bbs", "add_friend", this::addFriend);
        server.register("bbs", "del_friend", this::delFriend);
        server.register("bbs", "pm_list", this::pmList);
        server.register("bbs", "pm_detail", this::pmDetail);
        server.register("bbs", "system_notice", this::systemNotice);
        server.register("bbs", "send_pm", this::sendPm);
        server.register("bbs", "delete_pm", this::deletePm);
        server.register("bbs", "set_blackls", this::setBlackls);
        server.register("rcloud", "get_token", this::getToken);
        server.register("rcloud", "send_message", this::sendMessage);
    }

    public synchronized boolean areFriends(String uid1, String uid2) {
        return set(friends, uid1).contains(uid2);
    }

    public synchronized void befriend(String uid1, String uid2) {
        set(friends, uid1).add(uid2);
        set(friends, uid2).add(uid1);
    }

    /** Stores a private message (from "0": a system notice) and returns it. */
    public synchronized Pm addPm(String from, String to, String message) {
        Pm pm = new Pm(String.valueOf(++lastPmid), from, to, message, System.currentTimeMillis());
        pms.add(pm);
        return pm;
    }

    /** The private messages to the user, system notices left out, that are unread and not deleted. */
    public synchronized int unreadPms(String uid) {
        int n = 0;
        for (Pm pm : pms) {
            n += visible(pm, uid) && pm.to.equals(uid) && pm.isnew ? 1 : 0;
        }
        return n;
    }

    private static Set<String> set(Map<String, Set<String>> map, String uid) {
        Set<String> s = map.get(uid);
        if (s == null) {
            s = new LinkedHashSet<String>();
            map.put(uid, s);
        }
        return s;
    }

    private Users.Account byName(String name) throws StubServer.Fail {
        Users.Account a = users.find(name);
        if (a == null) {
            throw new StubServer.Fail(301, "该用户不存在");
        }
        return a;
    }

    private Request request(String from, String to) {
        for (Request r : requests) {
            if (r.from.equals(from) && r.to.equals(to)) {
                return r;
            }
        }
        return null;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static JsonObject friend(Users.Account a) {
        JsonObject f = new JsonObject();
        f.addProperty("fuid", a.uid);
        f.addProperty("fusername", a.username);
        f.addProperty("face", a.face);
        return f;
    }

    /** The rows of one page (from 1) with their multi; newest-first rows come back oldest first when asked. */
    private static JsonObject page(List<JsonObject> rows, StubServer.Call call, boolean reverse) {
        int page = call.page();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
            if (reverse) {
                list.add(rows.get(Math.min(rows.size(), page * PAGE_SIZE) - 1 - (i - (page - 1) * PAGE_SIZE)));
            } else {
                list.add(rows.get(i));
            }
        }
        JsonObject multi = new JsonObject();
        multi.addProperty("page", String.valueOf(page));
        multi.addProperty("pagesize", String.valueOf(PAGE_SIZE));
        multi.addProperty("maxpages", String.valueOf(Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        multi.addProperty("count", String.valueOf(rows.size()));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("multi", multi);
        return data;
    }

    /** uid, [token]: name, avatar, bio, and isfriend "1" when the caller is a friend. */
    private Object otherUserinfo(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = users.byUid(call.str("uid"));
        if (a == null) {
            throw new StubServer.Fail(301, "该用户不存在");
        }
        Users.Account me = call.str("token").isEmpty() ? null : call.user();
        JsonObject data = new JsonObject();
        data.addProperty("username", a.username);
        data.addProperty("face", a.face);
        data.addProperty("bio", a.bio);
        data.addProperty("isfriend", me != null && areFriends(me.uid, a.uid) ? "1" : "0");
        return data;
    }

    /** friendlist: groups {tag, data} by the pinyin's first letter, A to Z then "#"; new: requests waiting. */
    private synchronized Object friendList(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        Map<String, JsonArray> groups = new TreeMap<String, JsonArray>((x, y) ->
                x.equals(y) ? 0 : x.equals("#") ? 1 : y.equals("#") ? -1 : x.compareTo(y));
        Map<String, Users.Account> bySpelling = new TreeMap<String, Users.Account>();
        for (String uid : set(friends, me.uid)) {
            Users.Account f = users.byUid(uid);
            bySpelling.put(CharacterParser.getInstance().getSelling2(f.username) + "/" + uid, f);
        }
        for (Users.Account f : bySpelling.values()) {
            String spelling = CharacterParser.getInstance().getSelling2(f.username);
            char c = spelling.isEmpty() ? '#' : spelling.charAt(0);
            String tag = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
            if (!groups.containsKey(tag)) {
                groups.put(tag, new JsonArray());
            }
            groups.get(tag).add(friend(f));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("tag", g.getKey());
            group.add("data", g.getValue());
            list.add(group);
        }
        int waiting = 0;
        for (Request r : requests) {
            waiting += r.to.equals(me.uid) ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.add("friendlist", list);
        data.addProperty("new", String.valueOf(waiting));
        return data;
    }

    /** The requests waiting for the caller, with their notes. */
    private synchronized Object friendRequestList(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        JsonArray list = new JsonArray();
        for (Request r : requests) {
            if (r.to.equals(me.uid)) {
                JsonObject f = friend(users.byUid(r.from));
                f.addProperty("note", r.note);
                list.add(f);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** friend (a name), [note]: accepts that user's request (status 1), else sends one (status 0). */
    private synchronized Object addFriend(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        Users.Account other = byName(call.str("friend"));
        if (other == me) {
            throw new StubServer.Fail(500, "不能添加自己为好友");
        }
        if (areFriends(me.uid, other.uid)) {
            throw new StubServer.Fail(500, "你们已经是好友了");
        }
        JsonObject data = new JsonObject();
        Request theirs = request(other.uid, me.uid);
        if (theirs != null) {
            requests.remove(theirs);
            me.friend_requests = Math.max(0, me.friend_requests - 1);
            befriend(me.uid, other.uid);
            addPm("0", other.uid, me.username + " 同意了你的好友请求");
            data.addProperty("status", 1);
            return data;
        }
        Request mine = request(me.uid, other.uid);
        if (mine == null) {
            requests.add(new Request(me.uid, other.uid, call.str("note")));
            other.friend_requests++;
        } else {
            mine.note = call.str("note");
        }
        data.addProperty("status", 0);
        return data;
    }

    /** friend (a name): removes the friendship, or refuses that user's request. */
    private synchronized Object delFriend(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        Users.Account other = byName(call.str("friend"));
        Request theirs = request(other.uid, me.uid);
        if (areFriends(me.uid, other.uid)) {
            set(friends, me.uid).remove(other.uid);
            set(friends, other.uid).remove(me.uid);
        } else if (theirs != null) {
            requests.remove(theirs);
            me.friend_requests = Math.max(0, me.friend_requests - 1);
        } else {
            throw new StubServer.Fail(500, "对方不是你的好友");
        }
        return "";
    }

    private boolean visible(Pm pm, String uid) {
        return !pm.from.equals("0") && !pm.deletedBy.contains(uid) && (pm.from.equals(uid) || pm.to.equals(uid));
    }

    /** The caller's conversations, latest first, and new_system: unread system notices. */
    private synchronized Object pmList(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        Map<String, JsonObject> byPartner = new HashMap<String, JsonObject>();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        int newSystem = 0;
        for (int i = pms.size() - 1; i >= 0; i--) {
            Pm pm = pms.get(i);
            if (pm.from.equals("0") && pm.to.equals(me.uid) && pm.isnew) {
                newSystem++;
            }
            if (!visible(pm, me.uid)) {
                continue;
            }
            String partner = pm.from.equals(me.uid) ? pm.to : pm.from;
            JsonObject row = byPartner.get(partner);
            if (row == null) {
                Users.Account p = users.byUid(partner);
                row = new JsonObject();
                row.addProperty("touid", partner);
                row.addProperty("tousername", p.username);
                row.addProperty("touserface", p.face);
                row.addProperty("isnew", "0");
                row.addProperty("lastsummary", pm.message);
                row.addProperty("_lastdateline", time(pm.dateline));
                byPartner.put(partner, row);
                rows.add(row);
            }
            if (pm.to.equals(me.uid) && pm.isnew) {
                row.addProperty("isnew", "1");
            }
        }
        JsonObject data = page(rows, call, false);
        data.addProperty("new_system", String.valueOf(newSystem));
        return data;
    }

    private JsonObject detail(Pm pm) {
        Users.Account from = pm.from.equals("0") ? null : users.byUid(pm.from);
        JsonObject o = new JsonObject();
        o.addProperty("pmid", pm.pmid);
        o.addProperty("msgfromid", pm.from);
        o.addProperty("authorid", pm.from);
        o.addProperty("msgfrom", from == null ? "系统消息" : from.username);
        o.addProperty("author", from == null ? "系统消息" : from.username);
        o.addProperty("authorface", from == null ? "" : from.face);
        o.addProperty("touid", pm.to);
        o.addProperty("message", pm.message);
        o.addProperty("dateline", time(pm.dateline));
        return o;
    }

    /** touid, page: one conversation, newest page first, each page oldest first; read from now on. */
    private synchronized Object pmDetail(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        Users.Account other = users.byUid(call.str("touid"));
        if (other == null) {
            throw new StubServer.Fail(301, "该用户不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int i = pms.size() - 1; i >= 0; i--) {
            Pm pm = pms.get(i);
            if (visible(pm, me.uid) && (pm.from.equals(other.uid) || pm.to.equals(other.uid))) {
                rows.add(detail(pm));
                pm.isnew = pm.isnew && !pm.to.equals(me.uid);
            }
        }
        JsonObject data = page(rows, call, true);
        data.addProperty("in_blackls", set(blacklists, me.uid).contains(other.uid) ? 1 : 0);
        return data;
    }

    /** page: the caller's system notices, as pm_detail gives them; read from now on. */
    private synchronized Object systemNotice(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int i = pms.size() - 1; i >= 0; i--) {
            Pm pm = pms.get(i);
            if (pm.from.equals("0") && pm.to.equals(me.uid)) {
                rows.add(detail(pm));
                pm.isnew = false;
            }
        }
        return page(rows, call, true);
    }

    /** message, friend (a name), pmid: refused when the receiver blocks the sender or takes friends' only. */
    private synchronized Object sendPm(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        Users.Account other = byName(call.str("friend"));
        if (call.str("message").trim().isEmpty()) {
            throw new StubServer.Fail(500, "请输入内容");
        }
        if (set(blacklists, other.uid).contains(me.uid)) {
            throw new StubServer.Fail(500, "对方已将你加入黑名单");
        }
        if ("1".equals(other.onlyfriendpm) && !areFriends(me.uid, other.uid)) {
            throw new StubServer.Fail(500, "对方只接受好友的私信");
        }
        addPm(me.uid, other.uid, call.str("message"));
        return "";
    }

    /** toname: a name or a list of names whose conversations leave the caller's list. */
    private synchronized Object deletePm(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        JsonElement toname = call.data.get("toname");
        Set<String> partners = new HashSet<String>();
        for (JsonElement name : toname.isJsonArray() ? toname.getAsJsonArray() : singleton(toname)) {
            partners.add(byName(name.getAsString()).uid);
        }
        for (Pm pm : pms) {
            if (partners.contains(pm.from) && pm.to.equals(me.uid) || partners.contains(pm.to) && pm.from.equals(me.uid)) {
                pm.deletedBy.add(me.uid);
            }
        }
        return "";
    }

    private static JsonArray singleton(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** blacker (a name): blocks or unblocks; answers "1" when now blocked, "0" when not. */
    private synchronized Object setBlackls(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        Users.Account other = byName(call.str("blacker"));
        Set<String> blocked = set(blacklists, me.uid);
        if (!blocked.remove(other.uid)) {
            blocked.add(other.uid);
        }
        return blocked.contains(other.uid) ? "1" : "0";
    }

    /** The caller's chat token: its mid, the user that the IM stand-in's connect takes it to name. */
    private Object getToken(StubServer.Call call) throws StubServer.Fail {
        JsonObject data = new JsonObject();
        data.addProperty("token", call.user().uid);
        return data;
    }

    /** tomid, message, type (1 text, 2 picture URL): relays and answers the message as sent. */
    private synchronized Object sendMessage(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        if (users.byUid(call.str("tomid")) == null) {
            throw new StubServer.Fail(500, "该用户不存在");
        }
        if (call.str("message").trim().isEmpty()) {
            throw new StubServer.Fail(500, "请输入内容");
        }
        chat.add(new ChatMessage(me.uid, call.str("tomid"), call.str("message"), call.str("type")));
        JsonObject data = new JsonObject();
        data.addProperty("message", call.str("message"));
        return data;
    }
}
