// Part of the server stand-in (see StubServer): the index tab's feeds. bbs/top_thread_list (the threads of
// every forum, latest reply first, from ForumApi), main/index by type (3: the threads of the caller's
// followed forums with the ads of adtype 3; 4: today's hot items; 5: the events; items of seed.json's
// "index", in groups, one a day back from today) and main/materiallog (taps on those items).
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Copies the seed's hot and events groups when built, so served items and counted taps both refer
 * to these copies. Type 3 reads the caller's followed fids from ForumApi while holding that
 * object's lock, then lists only the threads whose fid is among them; a fid that no family holds
 * adds a null to the forum array. threads pages ForumApi's cards 10 at a time and sets each row's
 * avatar from its author's account, or "" when there is none. Types 4 and 5 label group i with the
 * date i days before now, so the first group is always today's, and any other type fails with 500.
 */
public class IndexApi {
    private static final int PAGE_SIZE = 10;

    private final StubServer server;
    /** Today's hot items: groups of items, the first group today's. */
    public final JsonArray hot;
    /** The events: groups of items, the first group today's. */
    public final JsonArray events;
    /** Item id -> taps logged by main/materiallog. */
    public final Map<String, Integer> clicks = new HashMap<String, Integer>();

    public IndexApi(StubServer server) {
        this.server = server;
        hot = server.seed().getAsJsonObject("index").getAsJsonArray("hot").deepCopy();
        events = server.seed().getAsJsonObject("index").getAsJsonArray("events").deepCopy();
        server.register("bbs", "top_thread_list", call -> threads(call, t -> true));
        server.register("main", "index", this::index);
        server.register("main", "materiallog", this::materiallog);
    }

    private static JsonObject multi(int page, int count) {
        JsonObject multi = new JsonObject();
        multi.addProperty("page", String.valueOf(page));
        multi.addProperty("pagesize", String.valueOf(PAGE_SIZE));
        multi.addProperty("maxpages", String.valueOf(Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE)));
        multi.addProperty("count", String.valueOf(count));
        return multi;
    }

    /** The forum of a fid among ForumApi's families, or null. */
    private static JsonObject forum(ForumApi forums, String fid) {
        for (JsonElement f : forums.families) {
            for (JsonElement s : f.getAsJsonObject().getAsJsonArray("sub")) {
                if (s.getAsJsonObject().get("fid").getAsString().equals(fid)) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** {list: the asked page of ForumApi's threads that pass, latest reply first, with avatars; multi} */
    private JsonObject threads(StubServer.Call call, Predicate<ForumApi.Thread> which) {
        List<JsonObject> rows = server.api(ForumApi.class).cards(which, (a, b) -> Long.compare(b.lastpost, a.lastpost));
        int page = call.page();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
            Users.Account author = server.users().byUid(rows.get(i).get("authorid").getAsString());
            rows.get(i).addProperty("avatar", author == null ? "" : author.face);
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("multi", multi(page, rows.size()));
        return data;
    }

    /** type 3: {ad, thread: {list, multi}, forum}; 4 and 5: {list: groups {_createtime, data}, multi} */
    private Object index(StubServer.Call call) throws StubServer.Fail {
        String type = call.str("type");
        if ("3".equals(type)) {
            Users.Account a = server.users().byToken(call.str("token"));
            ForumApi forums = server.api(ForumApi.class);
            List<String> fids = new ArrayList<String>();
            synchronized (forums) {
                if (a != null && forums.followed.containsKey(a.uid)) {
                    fids.addAll(forums.followed.get(a.uid));
                }
            }
            JsonArray followed = new JsonArray();
            for (String fid : fids) {
                followed.add(forum(forums, fid));
            }
            JsonObject data = new JsonObject();
            data.add("ad", server.api(MainApi.class).ofType("3"));
            data.add("thread", threads(call, t -> fids.contains(t.fid)));
            data.add("forum", followed);
            return data;
        }
        if (!"4".equals(type) && !"5".equals(type)) {
            throw new StubServer.Fail(500, "没有这个类型");
        }
        JsonArray groups = "4".equals(type) ? hot : events;
        int page = call.page();
        JsonArray list = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日");
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < groups.size() && i < page * PAGE_SIZE; i++) {
            JsonObject group = new JsonObject();
            group.addProperty("_createtime", day.format(new Date(System.currentTimeMillis() - i * 86400000L)));
            group.add("data", groups.get(i));
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("multi", multi(page, groups.size()));
        return data;
    }

    private Object materiallog(StubServer.Call call) throws StubServer.Fail {
        String id = call.str("id");
        for (JsonArray groups : new JsonArray[] {hot, events}) {
            for (JsonElement g : groups) {
                for (JsonElement item : g.getAsJsonArray()) {
                    if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                        synchronized (clicks) {
                            clicks.put(id, clicks.containsKey(id) ? clicks.get(id) + 1 : 1);
                        }
                        return "";
                    }
                }
            }
        }
        throw new StubServer.Fail(500, "没有这条素材");
    }
}
