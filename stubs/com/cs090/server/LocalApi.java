// Part of the server stand-in (see StubServer): apiname "weibo", the local circle. Posts with their pictures,
// place, visibility (status 0 all, 1 friends, 2 only the author, 3 the friends in limit) and @-mentions (send),
// comments and replies (a comment with coin is a reward, paid from the rewarder's coins to the author), likes,
// the topics of the seed that a post's text names, and each user's unread comments, replies, likes and mentions.
package com.cs090.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * In-memory handlers, registered with the StubServer under "weibo", keep posts, comments and likes
 * in plain lists, and each new item takes its id from the one counter lastId. Each call that needs
 * a user goes through me(), which records the caller in accounts; name() reads display names from
 * that map, so a user who has never called here shows an empty name. Handlers that add, change or
 * remove items run synchronized on this object, and a reward also locks users while coins move
 * from the rewarder to the post's author. Deleting a post or comment only sets its deleted flag,
 * while an unlike removes the Like, and page() cuts every list into pages of PAGE_SIZE with the
 * caller's unread counts.
 */
public class LocalApi {
    private static final int PAGE_SIZE = 10;

    public static class Post {
        public String id;
        public String uid;
        public String content;
        public String address = "";
        public double lat;
        public double lng;
        public int status;
        public List<String> pics = new ArrayList<String>();
        public List<String> limit = new ArrayList<String>();
        public List<String> send = new ArrayList<String>();
        public List<String> topics = new ArrayList<String>();
        public long createtime;
        public int click;
        public boolean deleted;
    }

    /** A comment, a reply (tomid set) or a reward (coin set). */
    public static class Comment {
        public String id;
        public String wid;
        public String uid;
        public String tomid = "";
        public String content;
        public String coin = "";
        public long createtime;
        public boolean deleted;
    }

    public static class Like {
        public String id;
        public String wid;
        public String uid;
        public long createtime;
    }

    public final List<Post> posts = new ArrayList<Post>();
    public final List<Comment> comments = new ArrayList<Comment>();
    public final List<Like> likes = new ArrayList<Like>();
    /** Topics of the seed: id, title ("#...#"), description, img, type, click; weibo is counted. */
    public final JsonArray topics;
    /** uid -> the account, for every user that has called this area. */
    public final Map<String, Users.Account> accounts = new HashMap<String, Users.Account>();
    /** uid -> unread likes and mentions. */
    private final Map<String, int[]> unread = new HashMap<String, int[]>();
    private final JsonObject rewardConfig;
    /** Holds every account's coins, which check-ins earn and live gifts spend too. */
    private final Users users;
    private final StubServer server;
    private int lastId;

    public LocalApi(StubServer server) {
        JsonObject seed = server.seed().getAsJsonObject("weibo");
        topics = seed.getAsJsonArray("topics").deepCopy();
        rewardConfig = seed.getAsJsonObject("reward_config");
        users = server.users();
        this.server = server;
        server.register("weibo", "weibo_list", this::weiboList);
        server.register("weibo", "pub_weibo", this::pubWeibo);
        server.register("weibo", "weibo_detail", this::weiboDetail);
        server.register("weibo", "docomment", this::docomment);
        server.register("weibo", "delete_comment", this::deleteComment);
        server.register("weibo", "delete", this::delete);
        server.register("weibo", "dogood", this::dogood);
        server.register("weibo", "delete_good", this::deleteGood);
        server.register("weibo", "get_reward_config", call -> rewardConfig);
        server.register("weibo", "my_list", this::myList);
        server.register("weibo", "get_otherlist", this::otherList);
        server.register("weibo", "comment_me", call -> commentsTo(call, false));
        server.register("weibo", "reply_me", call -> commentsTo(call, true));
        server.register("weibo", "good_me", this::goodMe);
        server.register("weibo", "at_me", this::atMe);
        server.register("weibo", "topic_list", this::topicList);
        server.register("weibo", "topic_detail", this::topicDetail);
        server.register("weibo", "topic_search", this::topicSearch);
        server.register("weibo", "get_recommend_topic", this::recommendTopic);
        server.register("weibo", "toplist", this::toplist);
        server.register("weibo", "fame_list", this::fameList);
    }

    private synchronized Users.Account me(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        accounts.put(a.uid, a);
        return a;
    }

    /** The caller's account, or null when the call carries no known token. */
    private Users.Account viewer(StubServer.Call call) {
        try {
            return me(call);
        } catch (StubServer.Fail f) {
            return null;
        }
    }

    private synchronized int[] unread(String uid) {
        int[] u = unread.get(uid);
        if (u == null) {
            u = new int[2];
            unread.put(uid, u);
        }
        return u;
    }

    private String name(String uid) {
        Users.Account a = accounts.get(uid);
        return a == null ? "" : a.username;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private Post post(String id) throws StubServer.Fail {
        for (Post p : posts) {
            if (p.id.equals(id) && !p.deleted) {
                return p;
            }
        }
        throw new StubServer.Fail(500, "该内容已被删除");
    }

    private boolean visible(Post p, Users.Account viewer) {
        String uid = viewer == null ? "" : viewer.uid;
        return !p.deleted && (p.status == 0 || p.uid.equals(uid) || p.status == 1 && friends(p.uid, uid)
                || p.status == 3 && p.limit.contains(uid));
    }

    private boolean friends(String uid1, String uid2) {
        return server.api(FriendApi.class).areFriends(uid1, uid2);
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<String>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsString());
            }
        }
        return list;
    }

    private JsonObject user(String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("mid", uid);
        o.addProperty("name", name(uid));
        Users.Account a = users.byUid(uid);
        o.addProperty("avatar", a == null ? "" : a.face);
        return o;
    }

    private JsonObject comment(Comment c) {
        JsonObject o = user(c.uid);
        o.addProperty("id", c.id);
        o.addProperty("wid", c.wid);
        o.addProperty("content", c.content);
        o.addProperty("coin", c.coin);
        o.addProperty("createtime", String.valueOf(c.createtime / 1000));
        o.addProperty("_createtime", time(c.createtime));
        if (!c.tomid.isEmpty()) {
            o.addProperty("tomid", c.tomid);
            o.addProperty("touid", c.tomid);
            o.addProperty("toname", name(c.tomid));
        }
        return o;
    }

    private JsonObject like(Like l) {
        JsonObject o = user(l.uid);
        o.addProperty("id", l.id);
        o.addProperty("isread", "1");
        o.addProperty("_createtime", time(l.createtime));
        return o;
    }

    /** A post as the lists and the detail show it. */
    private JsonObject scene(Post p) {
        JsonObject o = user(p.uid);
        o.addProperty("id", p.id);
        String content = p.content;
        for (String tid : p.topics) {
            String title = topic(tid).get("title").getAsString();
            content = content.replace(title, "#{" + title.replace("#", "") + ":" + tid + "}");
        }
        o.addProperty("content", content);
        o.addProperty("address", p.address);
        o.addProperty("createtime", String.valueOf(p.createtime / 1000));
        o.addProperty("_createtime", time(p.createtime));
        o.addProperty("click", String.valueOf(p.click));
        o.addProperty("isdelete", p.deleted ? "1" : "0");
        JsonArray pics = new JsonArray();
        for (String pic : p.pics) {
            pics.add(pic);
        }
        if (pics.size() > 0) {
            o.add("attachment", pics);
            o.add("imgs", pics);
        }
        o.addProperty("imgs_count", String.valueOf(p.pics.size()));
        JsonArray commentList = new JsonArray();
        JsonArray goodsList = new JsonArray();
        int rewards = 0;
        for (Comment c : comments) {
            if (c.wid.equals(p.id) && !c.deleted) {
                commentList.add(comment(c));
                rewards += c.coin.isEmpty() ? 0 : 1;
            }
        }
        for (Like l : likes) {
            if (l.wid.equals(p.id)) {
                goodsList.add(like(l));
            }
        }
        o.add("comment_list", commentList);
        o.addProperty("comment", String.valueOf(commentList.size()));
        o.add("goods_list", goodsList);
        o.addProperty("goods", String.valueOf(goodsList.size()));
        o.addProperty("reward", 1);
        o.addProperty("reward_count", rewards == 0 ? "" : String.valueOf(rewards));
        JsonArray atList = new JsonArray();
        for (String uid : p.send) {
            atList.add(user(uid));
        }
        o.add("at_list", atList);
        return o;
    }

    /** {list, multi, last_count} of one page of items, newest first. */
    private <T> JsonObject page(StubServer.Call call, List<T> items, Users.Account me,
                                java.util.function.Function<T, JsonElement> show) {
        int page = Math.max(1, call.page());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            list.add(show.apply(items.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject multi = new JsonObject();
        multi.addProperty("count", String.valueOf(items.size()));
        multi.addProperty("pagesize", String.valueOf(PAGE_SIZE));
        multi.addProperty("page", String.valueOf(page));
        multi.addProperty("maxpages", String.valueOf(Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        data.add("multi", multi);
        if (me != null) {
            JsonObject last = new JsonObject();
            last.addProperty("new_comment", me.new_comment);
            last.addProperty("new_reply", me.new_reply);
            last.addProperty("new_good", unread(me.uid)[0]);
            last.addProperty("new_at", unread(me.uid)[1]);
            data.add("last_count", last);
        }
        return data;
    }

    private synchronized List<Post> posts(Predicate<Post> which) {
        List<Post> list = new ArrayList<Post>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (which.test(posts.get(i))) {
                list.add(posts.get(i));
            }
        }
        return list;
    }

    /** type 0: every post the caller may see; type 1 (friends' circle): the caller's own, its friends' and those that
     * mention the caller. */
    private Object weiboList(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = "1".equals(call.str("type")) ? me(call) : viewer(call);
        List<Post> list = posts(p -> visible(p, me) && (!"1".equals(call.str("type"))
                || p.uid.equals(me.uid) || p.send.contains(me.uid) || friends(p.uid, me.uid)));
        return page(call, list, me, this::scene);
    }

    private synchronized Object pubWeibo(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = me(call);
        Post p = new Post();
        p.content = call.str("content");
        p.pics = strings(call.data.get("pics"));
        if (p.content.trim().isEmpty() && p.pics.isEmpty()) {
            throw new StubServer.Fail(500, "不能发布空内容");
        }
        p.id = String.valueOf(++lastId);
        p.uid = me.uid;
        p.status = call.str("status").isEmpty() ? 0 : Integer.parseInt(call.str("status"));
        p.limit = strings(call.data.get("limit"));
        p.send = strings(call.data.get("send"));
        p.address = call.str("address");
        p.lat = call.str("lat").isEmpty() ? 0 : Double.parseDouble(call.str("lat"));
        p.lng = call.str("lng").isEmpty() ? 0 : Double.parseDouble(call.str("lng"));
        p.createtime = System.currentTimeMillis();
        for (JsonElement t : topics) {
            if (p.content.contains(t.getAsJsonObject().get("title").getAsString())) {
                p.topics.add(t.getAsJsonObject().get("id").getAsString());
            }
        }
        for (String uid : p.send) {
            unread(uid)[1]++;
        }
        posts.add(p);
        return "";
    }

    /** The post (on page 1, counted as read once) and a page of its comments, oldest first. */
    private synchronized Object weiboDetail(StubServer.Call call) throws StubServer.Fail {
        Post p = post(call.str("id"));
        if (!visible(p, viewer(call))) {
            throw new StubServer.Fail(500, "没有权限查看");
        }
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (c.wid.equals(p.id) && !c.deleted) {
                list.add(c);
            }
        }
        JsonObject data = page(call, list, null, this::comment);
        if (data.getAsJsonObject("multi").get("page").getAsString().equals("1")) {
            p.click++;
            data.add("weibo", scene(p));
        }
        return data;
    }

    /** A comment, a reply to tomid, or a reward of coin (refused beyond the caller's coins); the author must have a
     * bound phone (29022). */
    private synchronized Object docomment(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = me(call);
        Post p = post(call.str("wid"));
        if (me.mobile.isEmpty()) {
            throw new StubServer.Fail(29022, "请先绑定手机");
        }
        if (call.str("content").trim().isEmpty() && call.str("coin").isEmpty()) {
            throw new StubServer.Fail(500, "评论内容不能为空");
        }
        if (!call.str("coin").isEmpty()) {
            int coin = call.str("coin").matches("\\d{1,9}") ? Integer.parseInt(call.str("coin")) : 0;
            synchronized (users) {
                if (coin <= 0 || coin > me.money) {
                    throw new StubServer.Fail(500, coin <= 0 ? "请输入正确的赏金" : "金币不足");
                }
                me.money -= coin;
                users.byUid(p.uid).money += coin;
            }
        }
        Comment c = new Comment();
        c.id = String.valueOf(++lastId);
        c.wid = p.id;
        c.uid = me.uid;
        c.tomid = call.str("tomid");
        c.content = call.str("content");
        c.coin = call.str("coin");
        c.createtime = System.currentTimeMillis();
        comments.add(c);
        if (!c.tomid.isEmpty() && accounts.containsKey(c.tomid)) {
            accounts.get(c.tomid).new_reply++;
        } else if (c.tomid.isEmpty() && !p.uid.equals(me.uid) && accounts.containsKey(p.uid)) {
            accounts.get(p.uid).new_comment++;
        }
        JsonObject data = comment(c);
        data.addProperty("pub_mid", p.uid);
        data.addProperty("pub_uid", p.uid);
        return data;
    }

    /** The comment's author or the post's author may delete it. */
    private synchronized Object deleteComment(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = me(call);
        for (Comment c : comments) {
            if (c.id.equals(call.str("id")) && !c.deleted) {
                if (!c.uid.equals(me.uid) && !post(c.wid).uid.equals(me.uid)) {
                    throw new StubServer.Fail(500, "不能删除他人的评论");
                }
                c.deleted = true;
                return "";
            }
        }
        throw new StubServer.Fail(500, "评论不存在");
    }

    private synchronized Object delete(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = me(call);
        Post p = post(call.str("id"));
        if (!p.uid.equals(me.uid)) {
            throw new StubServer.Fail(500, "不能删除他人的内容");
        }
        p.deleted = true;
        return "";
    }

    private synchronized Object dogood(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = me(call);
        Post p = post(call.str("wid"));
        for (Like l : likes) {
            if (l.wid.equals(p.id) && l.uid.equals(me.uid)) {
                throw new StubServer.Fail(500, "已经赞过了");
            }
        }
        Like l = new Like();
        l.id = String.valueOf(++lastId);
        l.wid = p.id;
        l.uid = me.uid;
        l.createtime = System.currentTimeMillis();
        likes.add(l);
        if (!p.uid.equals(me.uid)) {
            unread(p.uid)[0]++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", l.id);
        return data;
    }

    /** Unlike by the like's own id. */
    private synchronized Object deleteGood(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = me(call);
        for (Like l : likes) {
            if (l.id.equals(call.str("id")) && l.uid.equals(me.uid)) {
                likes.remove(l);
                return "";
            }
        }
        throw new StubServer.Fail(500, "没有赞过");
    }

    private Object myList(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = me(call);
        return page(call, posts(p -> !p.deleted && p.uid.equals(me.uid)), me, this::scene);
    }

    /** Another user's posts that the caller may see. */
    private Object otherList(StubServer.Call call) {
        Users.Account me = viewer(call);
        return page(call, posts(p -> visible(p, me) && p.uid.equals(call.str("uid"))), me, this::scene);
    }

    /** Each entry: the comment with the post it belongs to (isdelete "1" once that post is gone). */
    private synchronized JsonObject withPost(String wid, JsonObject entry) {
        for (Post p : posts) {
            if (p.id.equals(wid)) {
                entry.add("weibo", scene(p));
            }
        }
        return entry;
    }

    /** Comments on my posts (replies: comments that answer me); listing them clears their unread count. */
    private Object commentsTo(StubServer.Call call, boolean replies) throws StubServer.Fail {
        Users.Account me = me(call);
        List<Comment> list = new ArrayList<Comment>();
        synchronized (this) {
            for (Comment c : comments) {
                boolean mine = replies ? c.tomid.equals(me.uid)
                        : c.tomid.isEmpty() && !c.uid.equals(me.uid) && postOwner(c.wid).equals(me.uid);
                if (mine && !c.deleted) {
                    list.add(0, c);
                }
            }
            if (replies) {
                me.new_reply = 0;
            } else {
                me.new_comment = 0;
            }
        }
        return page(call, list, me, c -> withPost(c.wid, comment(c)));
    }

    private String postOwner(String wid) {
        for (Post p : posts) {
            if (p.id.equals(wid)) {
                return p.uid;
            }
        }
        return "";
    }

    private Object goodMe(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = me(call);
        List<Like> list = new ArrayList<Like>();
        synchronized (this) {
            for (Like l : likes) {
                if (!l.uid.equals(me.uid) && postOwner(l.wid).equals(me.uid)) {
                    list.add(0, l);
                }
            }
            unread(me.uid)[0] = 0;
        }
        return page(call, list, me, l -> withPost(l.wid, like(l)));
    }

    private Object atMe(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = me(call);
        List<Post> list = posts(p -> p.send.contains(me.uid));
        synchronized (this) {
            unread(me.uid)[1] = 0;
        }
        return page(call, list, me, p -> withPost(p.id, user(p.uid)));
    }

    private JsonObject topic(String id) {
        for (JsonElement t : topics) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** A topic with its count of posts. */
    private synchronized JsonObject topicShown(JsonObject t) {
        JsonObject o = t.deepCopy();
        String id = t.get("id").getAsString();
        o.addProperty("weibo", String.valueOf(posts(p -> !p.deleted && p.topics.contains(id)).size()));
        JsonArray img = new JsonArray();
        img.add(t.get("img").getAsString());
        o.add("attachment", img);
        return o;
    }

    /** Every topic (list) and the hot ones (hot_list); words filters by title. */
    private Object topicList(StubServer.Call call) {
        JsonArray all = new JsonArray();
        JsonArray hot = new JsonArray();
        for (JsonElement t : topics) {
            if (t.getAsJsonObject().get("title").getAsString().contains(call.str("words"))) {
                all.add(t);
                if (t.getAsJsonObject().get("type").getAsInt() == 1) {
                    hot.add(t);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", all);
        data.add("hot_list", hot);
        return data;
    }

    /** The topic (counted as read on page 1) and a page of its public posts, newest first or by click. */
    private Object topicDetail(StubServer.Call call) throws StubServer.Fail {
        JsonObject t = topic(call.str("id"));
        if (t == null) {
            throw new StubServer.Fail(500, "话题不存在");
        }
        List<Post> list = posts(p -> p.status == 0 && !p.deleted && p.topics.contains(call.str("id")));
        if ("click".equals(call.str("order"))) {
            Collections.sort(list, Comparator.comparingInt((Post p) -> -p.click));
        }
        JsonObject data = page(call, list, null, this::scene);
        if (data.getAsJsonObject("multi").get("page").getAsString().equals("1")) {
            synchronized (this) {
                t.addProperty("click", t.get("click").getAsInt() + 1);
            }
        }
        data.add("topic", topicShown(t));
        return data;
    }

    private Object topicSearch(StubServer.Call call) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement t : topics) {
            if (t.getAsJsonObject().get("title").getAsString().contains(call.str("words"))) {
                list.add(t.getAsJsonObject());
            }
        }
        return page(call, list, null, this::topicShown);
    }

    /** The hot topics, to be shown after the first posts of the newest feed. */
    private Object recommendTopic(StubServer.Call call) {
        JsonArray hot = new JsonArray();
        for (JsonElement t : topics) {
            if (t.getAsJsonObject().get("type").getAsInt() == 1) {
                hot.add(topicShown(t.getAsJsonObject()));
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("adposition", 2);
        group.add("topics", hot);
        JsonArray list = new JsonArray();
        list.add(group);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** Topics by their count of posts, most first. */
    private Object toplist(StubServer.Call call) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement t : topics) {
            list.add(topicShown(t.getAsJsonObject()));
        }
        Collections.sort(list, Comparator.comparingInt((JsonObject t) -> -t.get("weibo").getAsInt()));
        return page(call, list, null, t -> t);
    }

    /** Public posts by their count of likes, most first. */
    private Object fameList(StubServer.Call call) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Post p : posts(p -> p.status == 0 && !p.deleted)) {
            list.add(scene(p));
        }
        Collections.sort(list, Comparator.comparingInt((JsonObject o) -> -o.get("goods").getAsInt()));
        JsonObject data = new JsonObject();
        data.add("list", new Gson().toJsonTree(list.subList(0, Math.min(PAGE_SIZE, list.size()))));
        return data;
    }
}
