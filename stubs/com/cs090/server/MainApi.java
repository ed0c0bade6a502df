// Part of the server stand-in (see StubServer): apiname "main", the ads of each adtype from the seed
// and the count of clicks on each.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainApi {
    /** Every ad, each with its adtype (and, for bbs_list, optionally the fid it shows in). */
    public final JsonArray ads;
    /** Ad id -> clicks logged by main/adlog. */
    public final Map<String, Integer> clicks = new HashMap<String, Integer>();

    public MainApi(StubServer server) {
        ads = server.seed().getAsJsonArray("ads").deepCopy();
        server.register("main", "ad", this::ad);
        server.register("main", "adlog", this::adlog);
    }

    /** {list: the ads of the asked adtype; for bbs_list those of the asked forum or of every forum, each card
     * of the forum list an array of the ads that share its position (ThreadListActivity reads them so)} */
    private Object ad(StubServer.Call call) {
        JsonArray list = new JsonArray();
        Map<String, JsonArray> cards = new LinkedHashMap<String, JsonArray>();
        for (JsonElement e : ofType(call.str("adtype"))) {
            JsonObject ad = e.getAsJsonObject();
            if (!ad.has("fid") || ad.get("fid").getAsString().equals(call.str("fid"))) {
                list.add(ad);
                cards.computeIfAbsent(ad.get("position").getAsString(), k -> new JsonArray()).add(ad);
            }
        }
        if ("bbs_list".equals(call.str("adtype"))) {
            list = new JsonArray();
            for (JsonArray card : cards.values()) {
                list.add(card);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The ads of one adtype, in seed order. */
    public JsonArray ofType(String adtype) {
        JsonArray list = new JsonArray();
        for (JsonElement e : ads) {
            if (e.getAsJsonObject().get("adtype").getAsString().equals(adtype)) {
                list.add(e);
            }
        }
        return list;
    }

    private Object adlog(StubServer.Call call) throws StubServer.Fail {
        String id = call.str("id");
        for (JsonElement e : ads) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                synchronized (clicks) {
                    clicks.put(id, clicks.containsKey(id) ? clicks.get(id) + 1 : 1);
                }
                return "";
            }
        }
        throw new StubServer.Fail(500, "没有这条广告");
    }
}
