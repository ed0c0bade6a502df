// Part of the server stand-in (see StubServer): the discover tab's "my services", the ads of adtype 6
// (MainApi's ads), of which each user chooses some; the choices are kept in memory.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FindApi {
    private final StubServer server;
    /** uid -> ids of the services the user chose; a user who never saved has those marked is_save "1". */
    public final Map<String, List<String>> chosen = new ConcurrentHashMap<String, List<String>>();

    public FindApi(StubServer server) {
        this.server = server;
        server.register("main", "myad_list", this::myadList);
        server.register("main", "ad6", this::ad6);
        server.register("main", "myad_save", this::myadSave);
    }

    private List<JsonObject> services() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : server.api(MainApi.class).ofType("6")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The chosen ids of the caller (of a guest: the defaults); state 300 for an unknown token. */
    private List<String> choice(StubServer.Call call) throws StubServer.Fail {
        List<String> ids = call.data.has("token") ? chosen.get(call.user().uid) : null;
        if (ids == null) {
            ids = new ArrayList<String>();
            for (JsonObject s : services()) {
                if (s.get("is_save").getAsString().equals("1")) {
                    ids.add(s.get("id").getAsString());
                }
            }
        }
        return ids;
    }

    /** {list: the chosen services; one no longer offered keeps only its id and shows as removed} */
    private Object myadList(StubServer.Call call) throws StubServer.Fail {
        JsonArray list = new JsonArray();
        for (String id : choice(call)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("title", "");
            for (JsonObject s : services()) {
                if (s.get("id").getAsString().equals(id)) {
                    item = s;
                }
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** {list: every service, is_save "1" for those the user chose} */
    private Object ad6(StubServer.Call call) throws StubServer.Fail {
        call.user();
        List<String> ids = choice(call);
        JsonArray list = new JsonArray();
        for (JsonObject s : services()) {
            JsonObject item = s.deepCopy();
            item.addProperty("is_save", ids.contains(s.get("id").getAsString()) ? "1" : "0");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** Keeps the offered services among adid[] as the user's choice, in the order they are offered. */
    private Object myadSave(StubServer.Call call) throws StubServer.Fail {
        String uid = call.user().uid;
        List<String> ids = new ArrayList<String>();
        JsonArray adid = call.data.has("adid") ? call.data.getAsJsonArray("adid") : new JsonArray();
        for (JsonObject s : services()) {
            for (JsonElement e : adid) {
                if (e.getAsString().equals(s.get("id").getAsString())) {
                    ids.add(e.getAsString());
                }
            }
        }
        chosen.put(uid, ids);
        return "";
    }
}
