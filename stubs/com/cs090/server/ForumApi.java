// Part of the server stand-in (see StubServer): apiname "bbs" for the forums (the forum catalogue of
// the seed, each user's followed forums, threads and their posts, favourites, reply notices and the
// pushes asked for after a reply), and the thread web page that the app's WebView loads
// (plugin.php?id=appwap:view&tid=...).
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForumApi {
    static final int PAGE_SIZE = 10;

    /** One post of a thread; the first post holds the thread's own text. */
    public static class Post {
        public final String pid;
        public final String tid;
        public final String authorid;
        public final String author;
        public String message;
        public List<String> pics = new ArrayList<String>();
        public final long dateline;
        public final boolean first;

        Post(String pid, String tid, String authorid, String author, String message, long dateline, boolean first) {
            this.pid = pid;
            this.tid = tid;
            this.authorid = authorid;
            this.author = author;
            this.message = message;
            this.dateline = dateline;
            this.first = first;
        }
    }

    /** One thread of a forum. */
    public static class Thread {
        public final String tid;
        public final String fid;
        public String subject;
        public final String authorid;
        public final String author;
        public final long dateline;
        public long lastpost;
        public int views;
        public boolean istop;
        public final List<Post> posts = new ArrayList<Post>();

        Thread(String tid, String fid, String subject, String authorid, String author, long dateline) {
            this.tid = tid;
            this.fid = fid;
            this.subject = subject;
            this.authorid = authorid;
            this.author = author;
            this.dateline = dateline;
            this.lastpost = dateline;
        }
    }

    private final StubServer server;
    /** The forum families of the seed, each with its sub-forums. */
    public final JsonArray families;
    /** Fids shown to everyone before the user's own. */
    public final List<String> fixed = new ArrayList<String>();
    /** uid -> followed fids, in the user's order. */
    public final Map<String, List<String>> followed = new HashMap<String, List<String>>();
    public final List<Thread> threads = new ArrayList<Thread>();
    /** uid -> favourite tids. */
    public final Map<String, LinkedHashSet<String>> favourites = new HashMap<String, LinkedHashSet<String>>();
    /** uid -> replies to that user's threads and posts, newest last; "isNew" until read_notice. */
    public final Map<String, List<JsonObject>> notices = new HashMap<String, List<JsonObject>>();
    /** The push_msg strings the app has asked to send. */
    public final List<String> pushes = new ArrayList<String>();
    private int lastId;

    public ForumApi(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed();
        families = seed.getAsJsonArray("forums").deepCopy();
        for (JsonElement e : seed.getAsJsonArray("forum_fix")) {
            fixed.add(e.getAsString());
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("threads")) {
            JsonObject t = e.getAsJsonObject();
            Thread thread = addThread(t.get("fid").getAsString(), t.get("subject").getAsString(),
                    t.get("message").getAsString(), "0", t.get("author").getAsString(),
                    now - t.get("hours_ago").getAsLong() * 3600);
            thread.views = t.get("views").getAsInt();
            thread.istop = t.get("istop").getAsBoolean();
        }
        server.register("bbs", "forums", this::forums);
        server.register("bbs", "myforums_save", this::myforumsSave);
        server.register("bbs", "thread_list", this::threadList);
        server.register("bbs", "hot_thread_list", this::hotThreadList);
        server.register("bbs", "thread_post", this::threadPost);
        server.register("bbs", "thread_edit", this::threadEdit);
        server.register("bbs", "is_favorites", this::isFavorites);
        server.register("bbs", "my_thread", call -> myThreads(call.user(), call));
        server.register("bbs", "my_reply", this::myReply);
        server.register("bbs", "my_notice", this::myNotice);
        server.register("bbs", "read_notice", this::readNotice);
        server.register("bbs", "my_favorite", this::myFavorite);
        server.register("bbs", "push_msg", this::pushMsg);
        server.registerPage("/plugin.php", this::threadPage);
    }

    /** Adds a thread with its first post; for tests and the seed as for thread_post. */
    public synchronized Thread addThread(String fid, String subject, String message, String authorid, String author,
            long dateline) {
        Thread t = new Thread(String.valueOf(++lastId), fid, subject, authorid, author, dateline);
        t.posts.add(new Post(String.valueOf(++lastId), t.tid, authorid, author, message, dateline, true));
        threads.add(t);
        return t;
    }

    /** Adds a reply to a thread; for tests as for thread_post. */
    public synchronized Post addPost(Thread t, String authorid, String author, String message, long dateline) {
        Post post = new Post(String.valueOf(++lastId), t.tid, authorid, author, message, dateline, false);
        t.posts.add(post);
        t.lastpost = dateline;
        return post;
    }

    public String threadUrl(String tid) {
        return server.baseUrl() + "plugin.php?id=appwap:view&tid=" + tid;
    }

    private JsonObject forum(String fid) {
        for (JsonElement f : families) {
            for (JsonElement s : f.getAsJsonObject().getAsJsonArray("sub")) {
                if (s.getAsJsonObject().get("fid").getAsString().equals(fid)) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private Thread thread(String tid) throws StubServer.Fail {
        for (Thread t : threads) {
            if (t.tid.equals(tid)) {
                return t;
            }
        }
        throw new StubServer.Fail(404, "帖子不存在");
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** The user of the call's token, or null when none is given or it is unknown. */
    private static Users.Account userOrNull(StubServer.Call call) {
        try {
            return call.user();
        } catch (StubServer.Fail f) {
            return null;
        }
    }

    /** {list: the asked page (from 1) of rows, multi: page, pagesize, maxpages, count} */
    private static JsonObject page(List<JsonObject> rows, StubServer.Call call) {
        int page = call.page();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
            list.add(rows.get(i));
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

    /** A thread as the lists show it (FormCard, IndexRecommendForum, MyThreadPost, MyCollectThread). */
    private JsonObject card(Thread t) {
        JsonObject f = forum(t.fid);
        JsonObject o = new JsonObject();
        o.addProperty("tid", t.tid);
        o.addProperty("fid", t.fid);
        o.addProperty("forumname", f == null ? "" : f.get("name").getAsString());
        o.addProperty("subject", t.subject);
        o.addProperty("author", t.author);
        o.addProperty("authorid", t.authorid);
        o.addProperty("views", String.valueOf(t.views));
        o.addProperty("replies", String.valueOf(t.posts.size() - 1));
        o.addProperty("lastpost", date(t.lastpost));
        o.addProperty("_lastpost", date(t.lastpost));
        o.addProperty("_dateline", date(t.dateline));
        o.addProperty("recommend_add", "0");
        o.addProperty("recommend_sub", "0");
        o.addProperty("url", threadUrl(t.tid));
        JsonArray pics = new JsonArray();
        for (String p : t.posts.get(0).pics) {
            pics.add(p);
        }
        o.add("attachment", pics);
        o.add("_attachment", pics);
        return o;
    }

    List<JsonObject> cards(Predicate<Thread> which, Comparator<Thread> order) {
        List<Thread> found = new ArrayList<Thread>();
        synchronized (this) {
            for (Thread t : threads) {
                if (which.test(t)) {
                    found.add(t);
                }
            }
        }
        found.sort(order);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Thread t : found) {
            rows.add(card(t));
        }
        return rows;
    }

    private static Comparator<Thread> newest(String by) {
        if ("dateline".equals(by)) {
            return (a, b) -> Long.compare(b.dateline, a.dateline);
        }
        if ("views".equals(by)) {
            return (a, b) -> Integer.compare(b.views, a.views);
        }
        return (a, b) -> Long.compare(b.lastpost, a.lastpost);
    }

    /** {all: forum families, my: the user's followed forums, fix: the fixed forums} */
    private Object forums(StubServer.Call call) {
        Users.Account a = userOrNull(call);
        JsonArray my = new JsonArray();
        JsonArray fix = new JsonArray();
        synchronized (this) {
            for (String fid : a == null || !followed.containsKey(a.uid) ? new ArrayList<String>() : followed.get(a.uid)) {
                my.add(forum(fid));
            }
        }
        for (String fid : fixed) {
            fix.add(forum(fid));
        }
        JsonObject data = new JsonObject();
        data.add("all", families);
        data.add("my", my);
        data.add("fix", fix);
        return data;
    }

    private Object myforumsSave(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        List<String> fids = new ArrayList<String>();
        JsonElement given = call.data.get("fids");
        for (JsonElement e : given != null && given.isJsonArray() ? given.getAsJsonArray() : new JsonArray()) {
            if (forum(e.getAsString()) == null) {
                throw new StubServer.Fail(500, "版块不存在");
            }
            fids.add(e.getAsString());
        }
        synchronized (this) {
            followed.put(a.uid, fids);
        }
        return "";
    }

    /** A forum's threads (or, by authorid, a user's) with the words in their subject: pinned ones (istop=1) or all, newest first by orderby. */
    private Object threadList(StubServer.Call call) {
        String fid = call.str("fid");
        String authorid = call.str("authorid");
        String words = call.str("words");
        boolean top = "1".equals(call.str("istop"));
        return page(cards(t -> (authorid.isEmpty() ? t.fid.equals(fid) : t.authorid.equals(authorid))
                && t.subject.contains(words) && (!top || t.istop),
                newest(call.str("orderby"))), call);
    }

    /** Threads of the last 24 hours, by views (the default) or by latest reply (order=lastpost). */
    private Object hotThreadList(StubServer.Call call) {
        long since = System.currentTimeMillis() / 1000 - 24 * 3600;
        return page(cards(t -> t.dateline >= since, newest("lastpost".equals(call.str("order")) ? "lastpost" : "views")),
                call);
    }

    private static List<String> pics(JsonElement given) {
        List<String> pics = new ArrayList<String>();
        if (given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) {
                pics.add(e.isJsonObject() ? e.getAsJsonObject().get("url").getAsString() : e.getAsString());
            }
        }
        return pics;
    }

    /** newthread: {url, tid}; reply: {push_msg} naming the post, which the app sends on to push_msg. */
    private Object threadPost(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        if (a.mobile.isEmpty()) {
            throw new StubServer.Fail(439, "请先绑定手机");
        }
        if (call.str("message").trim().isEmpty()) {
            throw new StubServer.Fail(500, "帖子内容不能为空");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject data = new JsonObject();
        if ("newthread".equals(call.str("action"))) {
            if (forum(call.str("fid")) == null) {
                throw new StubServer.Fail(500, "版块不存在");
            }
            if (call.str("subject").trim().isEmpty()) {
                throw new StubServer.Fail(500, "标题不能为空");
            }
            Thread t = addThread(call.str("fid"), call.str("subject"), call.str("message"), a.uid, a.username, now);
            t.posts.get(0).pics = pics(call.data.get("pics"));
            data.addProperty("url", threadUrl(t.tid));
            data.addProperty("tid", t.tid);
            return data;
        }
        synchronized (this) {
            Thread t = thread(call.str("tid"));
            Post to = t.posts.get(0);
            for (Post p : t.posts) {
                if (p.pid.equals(call.str("pid"))) {
                    to = p;
                }
            }
            Post post = addPost(t, a.uid, a.username, call.str("message"), now);
            post.pics = pics(call.data.get("pics"));
            if (!to.authorid.equals(a.uid)) {
                JsonObject n = card(t);
                n.addProperty("pid", post.pid);
                n.addProperty("author", a.username);
                n.addProperty("authorid", a.uid);
                n.addProperty("avatar", a.face);
                n.addProperty("message", post.message);
                n.addProperty("isNew", "1");
                notices.computeIfAbsent(to.authorid, k -> new ArrayList<JsonObject>()).add(n);
                Users.Account author = server.users().byUid(to.authorid);
                if (author != null) {
                    author.thread_replies++;
                }
                data.addProperty("push_msg", "{\"touid\":\"" + to.authorid + "\",\"tid\":\"" + t.tid + "\",\"pid\":\""
                        + post.pid + "\"}");
            }
        }
        return data;
    }

    /** Changes the text, subject (first post) and pictures of the caller's own post; pid "" is the first post. */
    private Object threadEdit(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        synchronized (this) {
            Thread t = thread(call.str("tid"));
            Post post = t.posts.get(0);
            for (Post p : t.posts) {
                if (p.pid.equals(call.str("pid"))) {
                    post = p;
                }
            }
            if (!post.authorid.equals(a.uid)) {
                throw new StubServer.Fail(500, "只能编辑自己的帖子");
            }
            if (call.data.has("message")) {
                post.message = call.str("message");
            }
            if (post.first && call.data.has("subject")) {
                t.subject = call.str("subject");
            }
            post.pics = pics(call.data.get("pics"));
        }
        return new JsonObject();
    }

    private Object isFavorites(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        String tid = thread(call.str("tid")).tid;
        synchronized (this) {
            LinkedHashSet<String> mine = favourites.computeIfAbsent(a.uid, k -> new LinkedHashSet<String>());
            if ("unfav".equals(call.str("action"))) {
                mine.remove(tid);
            } else {
                mine.add(tid);
            }
        }
        return "";
    }

    private Object myThreads(Users.Account a, StubServer.Call call) {
        return page(cards(t -> t.authorid.equals(a.uid), newest("dateline")), call);
    }

    /** The caller's replies, newest first, each with its thread. */
    private Object myReply(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        synchronized (this) {
            for (Thread t : threads) {
                for (Post p : t.posts) {
                    if (!p.first && p.authorid.equals(a.uid)) {
                        JsonObject o = card(t);
                        o.addProperty("pid", p.pid);
                        o.addProperty("message", p.message);
                        o.addProperty("_dateline", date(p.dateline));
                        rows.add(0, o);
                    }
                }
            }
        }
        return page(rows, call);
    }

    private Object myNotice(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        synchronized (this) {
            for (JsonObject n : notices.getOrDefault(a.uid, new ArrayList<JsonObject>())) {
                rows.add(0, n.deepCopy());
            }
        }
        return page(rows, call);
    }

    private Object readNotice(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        synchronized (this) {
            for (JsonObject n : notices.getOrDefault(a.uid, new ArrayList<JsonObject>())) {
                n.addProperty("isNew", "0");
            }
            a.thread_replies = 0;
        }
        return "";
    }

    private Object myFavorite(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        synchronized (this) {
            for (String tid : favourites.getOrDefault(a.uid, new LinkedHashSet<String>())) {
                rows.add(0, card(thread(tid)));
            }
        }
        return page(rows, call);
    }

    private Object pushMsg(StubServer.Call call) {
        synchronized (pushes) {
            pushes.add(call.str("msg"));
        }
        return "";
    }

    /** The thread page: its posts of the asked page (only the author's with authorid), a reply link on each,
     * an edit link on the reader's own, and the init parameters handed to the app through wapapp. */
    private String threadPage(String query) throws Exception {
        Map<String, String> q = StubServer.params(query);
        Users.Account reader = server.users().byToken(q.get("token"));
        StringBuilder body = new StringBuilder();
        JsonObject init = new JsonObject();
        synchronized (this) {
            Thread t = thread(q.get("tid"));
            t.views++;
            List<Post> shown = new ArrayList<Post>();
            for (Post p : t.posts) {
                if (!q.containsKey("authorid") || p.authorid.equals(q.get("authorid"))) {
                    shown.add(p);
                }
            }
            int maxpages = Math.max(1, (shown.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            int page = Math.min(Math.max(1, q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1), maxpages);
            body.append("<h1>").append(escape(t.subject)).append("</h1>\n");
            for (int i = (page - 1) * PAGE_SIZE; i < shown.size() && i < page * PAGE_SIZE; i++) {
                Post p = shown.get(i);
                JsonObject reply = new JsonObject();
                reply.addProperty("method", "goToReplyBbs");
                reply.addProperty("pid", p.pid);
                reply.addProperty("author", p.author);
                body.append("<div class=\"post\" id=\"pid").append(p.pid).append("\"><b>").append(escape(p.author))
                        .append("</b> ").append(date(p.dateline)).append("<p>").append(escape(p.message)).append("</p>");
                for (String pic : p.pics) {
                    body.append("<img src=\"").append(escape(pic)).append("\">");
                }
                body.append(link("回复", reply));
                if (reader != null && reader.uid.equals(p.authorid)) {
                    JsonObject edit = new JsonObject();
                    edit.addProperty("method", "goToEditBbs");
                    edit.addProperty("pid", p.first ? "" : p.pid);
                    edit.addProperty("message", p.message);
                    JsonArray attach = new JsonArray();
                    for (String pic : p.pics) {
                        JsonObject o = new JsonObject();
                        o.addProperty("aid", String.valueOf(attach.size() + 1));
                        o.addProperty("url", pic);
                        attach.add(o);
                    }
                    edit.addProperty("attach", attach.toString());
                    if (p.first) {
                        edit.addProperty("subject", t.subject);
                    }
                    body.append(link("编辑", edit));
                }
                body.append("</div>\n");
            }
            init.addProperty("method", "setInitParams");
            init.addProperty("maxpages", String.valueOf(maxpages));
            init.addProperty("tid", t.tid);
            init.addProperty("fid", t.fid);
            init.addProperty("subject", t.subject);
            init.addProperty("author", t.author);
            init.addProperty("authorid", t.authorid);
            init.addProperty("isCollected", reader != null && favourites.getOrDefault(reader.uid,
                    new LinkedHashSet<String>()).contains(t.tid) ? "1" : "0");
            init.addProperty("share_title", t.subject);
            init.addProperty("share_url", threadUrl(t.tid));
        }
        return "<html><head><meta charset=\"utf-8\"></head><body>\n" + body
                + "<script>window.wapapp && wapapp.callFunction(" + quote(init.toString()) + ");</script>\n</body></html>";
    }

    private static String link(String text, JsonObject call) {
        return " <a href=\"javascript:void(0)\" onclick=\"wapapp.callFunction(" + escape(quote(call.toString()))
                + ")\">" + text + "</a>";
    }

    /** A JavaScript string literal of the text. */
    private static String quote(String text) {
        return new JsonPrimitive(text).toString().replace("</", "<\\/");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
