// Part of the server stand-in (see StubServer): "main/search", the site search. It finds what holds the words
// in each category (type): forum threads (2) in ForumApi's state, talent (6) in the job positions of the seed,
// articles (3), home furnishing (4), new houses (5) and second-hand houses (7) in the seed's "search" lists.
// Without a type it finds every category, each row as a thread card or a web link (fid -1); with a fid, only
// the threads of that forum.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchApi {
    private static final int PAGE_SIZE = 10;
    private static final String[] TYPES = {"3", "4", "5", "6", "7"};
    private static final String[] NAMES = {"文章", "家居", "房产", "人才", "二手房"};

    private final StubServer server;

    public SearchApi(StubServer server) {
        this.server = server;
        server.register("main", "search", this::search);
    }

    /** {list: the asked page (from 1) of what matches, maxpages} */
    private Object search(StubServer.Call call) {
        String words = call.str("words");
        String type = call.str("type");
        String fid = call.str("fid");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if (!words.isEmpty()) {
            if (type.isEmpty() || type.equals("2")) {
                rows.addAll(server.api(ForumApi.class).cards(t -> (fid.isEmpty() || t.fid.equals(fid))
                        && (t.subject.contains(words) || t.posts.get(0).message.contains(words)),
                        (a, b) -> Long.compare(b.lastpost, a.lastpost)));
            }
            for (int i = 0; fid.isEmpty() && i < TYPES.length; i++) {
                if (type.isEmpty() || type.equals(TYPES[i])) {
                    for (JsonObject row : category(TYPES[i])) {
                        if (matches(row, words)) {
                            rows.add(type.isEmpty() || type.equals("3") ? link(row, NAMES[i]) : row);
                        }
                    }
                }
            }
        }
        int page = call.page();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("maxpages", String.valueOf(Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        return data;
    }

    /** The rows of a category as its fragment reads them; talent is the job positions (RenCaiInfo). */
    private List<JsonObject> category(String type) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if (type.equals("6")) {
            JsonArray positions = server.seed().getAsJsonObject("job").getAsJsonArray("positions");
            for (int i = 0; i < positions.size(); i++) {
                JsonObject p = positions.get(i).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("title", p.get("position"));
                o.add("company", p.get("company"));
                o.add("place", p.get("nativeplace"));
                o.add("salary", p.get("salary"));
                o.add("url", server.api(JobApi.class).position(p, i).get("link"));
                rows.add(o);
            }
        } else {
            for (JsonElement e : server.seed().getAsJsonObject("search").getAsJsonArray(type)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Whether a text of the row (not its url or picture) holds the words. */
    private static boolean matches(JsonObject row, String words) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().equals("url") && !e.getKey().equals("pic") && e.getValue().getAsString().contains(words)) {
                return true;
            }
        }
        return false;
    }

    /** A row as the mixed lists show it (IndexRecommendForum): the fid -1 opens its url in the web view. */
    private static JsonObject link(JsonObject row, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("fid", "-1");
        o.add("subject", row.get("title"));
        o.addProperty("forumname", name);
        o.add("url", row.get("url"));
        o.addProperty("views", row.has("views") ? row.get("views").getAsString() : "0");
        o.addProperty("replies", "0");
        return o;
    }
}
