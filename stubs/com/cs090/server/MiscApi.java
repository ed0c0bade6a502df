// Part of the server stand-in (see StubServer): apiname "misc", the app version and the treasure box of the seed.
package com.cs090.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MiscApi {
    /** The newest app version: ver, isforce, intro, downurl, and forums (the version of the forum list). */
    public final JsonObject version;
    /** Whether the treasure box shows: seed.json's tjbx.on, off unless set. */
    public volatile boolean tjbxOn;
    /** The prizes of the box: types (1 closes, 2 a web page, 3 a WeChat mini program), title, url, pic, gh. */
    public final List<JsonObject> prizes = new ArrayList<JsonObject>();
    private final Random random = new Random();

    public MiscApi(StubServer server) {
        version = server.seed().getAsJsonObject("app_version").deepCopy();
        JsonObject tjbx = server.seed().getAsJsonObject("tjbx");
        tjbxOn = tjbx.get("on").getAsBoolean();
        for (JsonElement e : tjbx.getAsJsonArray("prizes")) {
            prizes.add(e.getAsJsonObject());
        }
        server.register("misc", "app_version", this::appVersion);
        server.register("misc", "tjbxInfo", this::tjbxInfo);
        server.register("misc", "tjbxLottery", this::tjbxLottery);
    }

    /** status "1" while the box is on, else "0". */
    private Object tjbxInfo(StubServer.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("status", tjbxOn ? "1" : "0");
        return data;
    }

    /** token: one of the prizes, drawn at random for the signed-in caller. */
    private synchronized Object tjbxLottery(StubServer.Call call) throws StubServer.Fail {
        call.user();
        return prizes.get(random.nextInt(prizes.size())).deepCopy();
    }

    /** The newest version, with isupdate when the caller's CS090-Version ("and_1.0") is older. */
    private Object appVersion(StubServer.Call call) {
        String have = String.valueOf(call.headers.getFirst("CS090-Version")).replaceFirst("^and_", "");
        JsonObject data = version.deepCopy();
        boolean update = older(have, version.get("ver").getAsString());
        data.addProperty("isupdate", update);
        data.addProperty("isforce", update && version.get("isforce").getAsBoolean());
        return data;
    }

    private static boolean older(String have, String newest) {
        String[] a = have.split("\\.");
        String[] b = newest.split("\\.");
        for (int i = 0; i < b.length; i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = Integer.parseInt(b[i]);
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }
}
