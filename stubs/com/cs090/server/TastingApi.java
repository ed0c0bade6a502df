// Part of the server stand-in (see StubServer): apiname "foretaste", the food-tasting events of the seed,
// each user's applications, the reviews posted to an event, their views and their likes.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TastingApi {
    /** One review of an event; status 1 is shown, 0 waits for moderation. */
    public static class Review {
        public String id;
        public String tasteid;
        public String uid;
        public String content;
        public JsonArray pics;
        public String video;
        public String videoCover;
        public int status;
        public long createtime;
        public int views;
        public final Set<String> likers = new HashSet<String>();
    }

    private final StubServer server;
    /** The events of the seed, each with tasteId and a boolean past. */
    public final JsonArray events;
    /** tasteId -> uid -> the application form as sent. */
    public final Map<String, Map<String, JsonObject>> applications = new HashMap<String, Map<String, JsonObject>>();
    public final List<Review> reviews = new ArrayList<Review>();

    public TastingApi(StubServer server) {
        this.server = server;
        events = server.seed().getAsJsonArray("tasting").deepCopy();
        server.register("foretaste", "main", this::main);
        server.register("foretaste", "detail", this::detail);
        server.register("foretaste", "apply", this::apply);
        server.register("foretaste", "comment", this::comment);
        server.register("foretaste", "view", this::view);
        server.register("foretaste", "zan", this::zan);
        server.registerPage("/pages/taste-article", this::article);
    }

    private JsonObject event(String id) throws StubServer.Fail {
        for (JsonElement e : events) {
            if (e.getAsJsonObject().get("tasteId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(500, "没有这期试吃");
    }

    private synchronized boolean applied(String tasteid, String uid) {
        return applications.containsKey(tasteid) && applications.get(tasteid).containsKey(uid);
    }

    private JsonObject share(JsonObject event) {
        JsonObject s = new JsonObject();
        s.addProperty("shareTitle", event.get("tasteTitle").getAsString());
        s.addProperty("shareDesc", event.get("tasteDesc").getAsString());
        s.addProperty("sharePic", event.get("tastePic").getAsString());
        s.addProperty("shareUrl", server.baseUrl() + "pages/taste?id=" + event.get("tasteId").getAsString());
        return s;
    }

    /** {nowList, pastList: the events with havApply of the caller, shareData of the newest} */
    private Object main(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        JsonArray now = new JsonArray();
        JsonArray past = new JsonArray();
        for (JsonElement e : events) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("havApply", applied(item.get("tasteId").getAsString(), a.uid) ? "1" : "0");
            (item.get("past").getAsBoolean() ? past : now).add(item);
        }
        JsonObject data = new JsonObject();
        data.add("nowList", now);
        data.add("pastList", past);
        data.add("shareData", events.size() > 0 ? share(events.get(0).getAsJsonObject()) : new JsonObject());
        return data;
    }

    /** {detail: the event, canComment 1 for one who applied else 2, its shareData; comments: shown reviews, newest first} */
    private Object detail(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        JsonObject event = event(call.str("tasteid"));
        JsonObject detail = event.deepCopy();
        detail.addProperty("canComment", applied(call.str("tasteid"), a.uid) ? 1 : 2);
        detail.add("shareData", share(event));
        JsonArray comments = new JsonArray();
        synchronized (this) {
            for (int i = reviews.size() - 1; i >= 0; i--) {
                Review r = reviews.get(i);
                if (r.status == 1 && r.tasteid.equals(call.str("tasteid"))) {
                    comments.add(row(r, a.uid));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        data.add("comments", comments);
        return data;
    }

    /** A review as PinlunInfo reads it; commentZanTimes is the likes the caller has left: 0 once liked. */
    private JsonObject row(Review r, String uid) {
        Users.Account author = server.users().byUid(r.uid);
        JsonObject o = new JsonObject();
        o.addProperty("commentId", r.id);
        o.addProperty("commentName", author == null ? "" : author.username);
        o.addProperty("commentHeadImg", "");
        o.addProperty("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(r.createtime)));
        o.addProperty("commentContent", r.content);
        o.addProperty("commentVideo", r.video);
        o.addProperty("commentVideoCover", r.videoCover);
        o.addProperty("commentZanTimes", r.likers.contains(uid) ? "0" : "1");
        o.addProperty("commentZanCount", String.valueOf(r.likers.size()));
        o.addProperty("commentViewCount", String.valueOf(r.views));
        o.addProperty("commentShareUrl", server.baseUrl() + "pages/taste?id=" + r.tasteid);
        o.add("commentImg", r.pics);
        return o;
    }

    /** Keeps the form of a current event once per user; all fields and the three photos are needed. */
    private Object apply(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        JsonObject event = event(call.str("tasteid"));
        if (event.get("past").getAsBoolean()) {
            throw new StubServer.Fail(500, "本期试吃已结束");
        }
        for (String key : new String[]{"name", "age", "tel", "wechat", "job", "sex"}) {
            if (call.str(key).isEmpty()) {
                throw new StubServer.Fail(500, "请填写完整的报名信息");
            }
        }
        JsonArray pics = call.data.getAsJsonArray("pics");
        if (pics == null || pics.size() < 3) {
            throw new StubServer.Fail(500, "请上传三张照片");
        }
        synchronized (this) {
            if (applied(call.str("tasteid"), a.uid)) {
                throw new StubServer.Fail(500, "您已报名本期试吃");
            }
            if (!applications.containsKey(call.str("tasteid"))) {
                applications.put(call.str("tasteid"), new HashMap<String, JsonObject>());
            }
            applications.get(call.str("tasteid")).put(a.uid, call.data);
        }
        return "";
    }

    /** Keeps a review of one who applied, unshown until moderated. */
    private Object comment(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        event(call.str("tasteid"));
        if (!applied(call.str("tasteid"), a.uid)) {
            throw new StubServer.Fail(500, "报名参加后才能评论");
        }
        if (call.str("content").isEmpty()) {
            throw new StubServer.Fail(500, "请填写评论");
        }
        Review r = new Review();
        r.tasteid = call.str("tasteid");
        r.uid = a.uid;
        r.content = call.str("content");
        r.pics = call.data.has("pics") ? call.data.getAsJsonArray("pics") : new JsonArray();
        r.video = call.str("video");
        r.videoCover = call.str("videoCover");
        r.createtime = System.currentTimeMillis();
        synchronized (this) {
            r.id = String.valueOf(reviews.size() + 1);
            reviews.add(r);
        }
        return "";
    }

    private synchronized Review review(String id) throws StubServer.Fail {
        for (Review r : reviews) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        throw new StubServer.Fail(500, "没有这条评论");
    }

    private Object view(StubServer.Call call) throws StubServer.Fail {
        call.user();
        Review r = review(call.str("commentid"));
        synchronized (this) {
            r.views++;
        }
        return "";
    }

    /** One like per user and review. */
    private Object zan(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        Review r = review(call.str("commentid"));
        synchronized (this) {
            if (!r.likers.add(a.uid)) {
                throw new StubServer.Fail(500, "您已经赞过了");
            }
        }
        return "";
    }

    /** The check-in article of the event named by id=. */
    private String article(String query) throws Exception {
        JsonObject a = event(StubServer.params(query).get("id")).getAsJsonObject("tasteArticle");
        return "<html><body><h1>" + a.get("title").getAsString() + "</h1><p>" + a.get("desc").getAsString()
                + "</p></body></html>";
    }
}
