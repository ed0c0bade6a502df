// Part of the server stand-in (see StubServer): apiname "home", the home-furnishing cases and articles
// of seed.json's "home", with its filter categories, and a page for each case and article.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Registers the three "home" calls and the /pages/home handler on construction, and all of them
 * only read the seed's "home" object. A case's designstyle, layout, area and budget hold rule ids,
 * and name maps each id to its rule's name through the entry of "conditions" at the same index as
 * FILTERS, giving "" if no rule matches. cases keeps a case only if every filter the call gives
 * equals its id, and arcs filters on typeid. Both pass their matches to the static page, which
 * takes 10 per page and reports maxpages as at least 1, so 23 matches give 3.
 */
public class HomeApi {
    private static final int PAGE = 10;
    private static final String[] FILTERS = {"designstyle", "layout", "area", "budget"};
    private final JsonObject home;
    private final String root;

    public HomeApi(StubServer server) {
        home = server.seed().getAsJsonObject("home");
        root = server.baseUrl();
        server.register("home", "home_case", this::homeCase);
        server.register("home", "cases", this::cases);
        server.register("home", "arcs", this::arcs);
        server.registerPage("/pages/home", this::page);
    }

    /** The name of a case's value of one filter (its id in the condition's rules). */
    private String name(JsonObject c, int filter) {
        String id = c.get(FILTERS[filter]).getAsString();
        for (JsonElement r : home.getAsJsonArray("conditions").get(filter).getAsJsonObject().getAsJsonArray("rules")) {
            if (r.getAsJsonObject().get("id").getAsString().equals(id)) {
                return r.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** A top-level array: the portal's tiles, the first 12 cases. */
    private Object homeCase(StubServer.Call call) {
        JsonArray tiles = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("cases")) {
            JsonObject c = e.getAsJsonObject();
            if (tiles.size() < 12) {
                JsonObject t = new JsonObject();
                t.add("title", c.get("title"));
                t.add("description", c.get("description"));
                t.addProperty("designstyle", name(c, 0));
                t.addProperty("layout", name(c, 1));
                t.add("litpic", c.get("pic"));
                t.addProperty("url", root + "pages/home?case=" + c.get("id").getAsString());
                tiles.add(t);
            }
        }
        return tiles;
    }

    /** {list: a page of the cases matching every filter given ("" is any), maxpages, condition} */
    private Object cases(StubServer.Call call) {
        JsonArray found = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("cases")) {
            JsonObject c = e.getAsJsonObject();
            boolean match = true;
            for (String f : FILTERS) {
                match &= call.str(f).isEmpty() || call.str(f).equals(c.get(f).getAsString());
            }
            if (match) {
                JsonObject item = new JsonObject();
                item.add("title", c.get("title"));
                item.add("pic", c.get("pic"));
                item.addProperty("url", root + "pages/home?case=" + c.get("id").getAsString());
                item.addProperty("style", name(c, 0));
                item.addProperty("layout", name(c, 1));
                item.addProperty("area", name(c, 2));
                item.addProperty("budget", name(c, 3));
                item.addProperty("ad", "0");
                found.add(item);
            }
        }
        return page(call, found, home.getAsJsonArray("conditions"));
    }

    /** {list: a page of the articles (of the asked type, if any), maxpages, condition: the types} */
    private Object arcs(StubServer.Call call) {
        JsonArray found = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("arcs")) {
            JsonObject a = e.getAsJsonObject();
            if (call.str("type").isEmpty() || call.str("type").equals(a.get("typeid").getAsString())) {
                JsonObject item = new JsonObject();
                item.add("title", a.get("title"));
                item.add("pic", a.get("pic"));
                item.addProperty("url", root + "pages/home?arc=" + a.get("id").getAsString());
                for (JsonElement t : home.getAsJsonArray("arc_types")) {
                    if (t.getAsJsonObject().get("id").equals(a.get("typeid"))) {
                        item.add("typename", t.getAsJsonObject().get("typename"));
                    }
                }
                item.addProperty("ad", "0");
                item.addProperty("jumptype", "2");
                found.add(item);
            }
        }
        return page(call, found, home.getAsJsonArray("arc_types"));
    }

    private static JsonObject page(StubServer.Call call, JsonArray found, JsonArray condition) {
        int page = call.page();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < found.size() && i < page * PAGE; i++) {
            list.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("maxpages", String.valueOf(Math.max(1, (found.size() + PAGE - 1) / PAGE)));
        data.add("condition", condition);
        return data;
    }

    /** The page of a case (?case=id) or an article (?arc=id): its title and description. */
    private String page(String query) throws Exception {
        Map<String, String> q = StubServer.params(query);
        String id = q.containsKey("case") ? q.get("case") : q.get("arc");
        for (JsonElement e : home.getAsJsonArray(q.containsKey("case") ? "cases" : "arcs")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + o.get("title").getAsString() + "</title></head><body><h1>"
                        + o.get("title").getAsString() + "</h1><p>" + o.get("description").getAsString() + "</p></body></html>";
            }
        }
        return "<html><body>没有这一篇</body></html>";
    }
}
