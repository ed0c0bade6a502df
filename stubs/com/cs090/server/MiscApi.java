// Part of the server stand-in (see StubServer): apiname "misc", the app version of the seed.
package com.cs090.server;

import com.google.gson.JsonObject;

public class MiscApi {
    /** The newest app version: ver, isforce, intro, downurl, and forums (the version of the forum list). */
    public final JsonObject version;

    public MiscApi(StubServer server) {
        version = server.seed().getAsJsonObject("app_version").deepCopy();
        server.register("misc", "app_version", this::appVersion);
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
