// Part of the server stand-in (see StubServer): apiname "video", the lives and replays of the seed with their
// gifts, and the chat rooms (LiveRoom, its own WebSocket port): chat, bullet comments, gifts paid with the
// sender's coins and shares go to every viewer of the room, with the viewer count; the room keeps its messages
// and the coins spent in it.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveApi implements LiveRoom.Listener {
    private final Users users;
    /** The lives and replays (seed.json's `live`); each id is the room of its chat. */
    public final JsonArray videos;
    private final JsonArray gifts;
    private final LiveRoom rooms;
    private final Map<String, List<LiveRoom.Connection>> viewers = new HashMap<String, List<LiveRoom.Connection>>();
    /** Room (video id) -> every message sent to it, as sent. */
    public final Map<String, List<JsonObject>> messages = new HashMap<String, List<JsonObject>>();
    /** Room (video id) -> coins spent on gifts in it. */
    public final Map<String, Integer> coins = new HashMap<String, Integer>();
    private final Map<String, Integer> topCount = new HashMap<String, Integer>();

    public LiveApi(StubServer server) throws IOException {
        users = server.users();
        JsonObject live = server.seed().getAsJsonObject("live");
        videos = live.getAsJsonArray("videos").deepCopy();
        gifts = live.getAsJsonArray("gifts").deepCopy();
        rooms = new LiveRoom(this);
        server.register("video", "video_detail", this::videoDetail);
        server.register("video", "gift_list", call -> {
            JsonObject data = new JsonObject();
            data.add("list", gifts);
            return data;
        });
    }

    /** The video of the id, with the address of its chat room. */
    private Object videoDetail(StubServer.Call call) throws StubServer.Fail {
        JsonObject v = find(videos, call.str("id"));
        if (v == null) {
            throw new StubServer.Fail(500, "该视频不存在");
        }
        JsonObject data = v.deepCopy();
        data.addProperty("ws_url", rooms.url());
        return data;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Ends the live of the room: every viewer hears "close" with the most viewers it had. */
    public void close(String room) {
        JsonObject data = new JsonObject();
        data.addProperty("message_type", "close");
        data.addProperty("top_count", String.valueOf(topCount.containsKey(room) ? topCount.get(room) : 0));
        broadcast(room, data);
    }

    @Override
    public void onJoin(LiveRoom.Connection c) {
        int count;
        synchronized (this) {
            if (!viewers.containsKey(c.room)) {
                viewers.put(c.room, new ArrayList<LiveRoom.Connection>());
            }
            viewers.get(c.room).add(c);
            count = viewers.get(c.room).size();
            topCount.put(c.room, Math.max(count, topCount.containsKey(c.room) ? topCount.get(c.room) : 0));
        }
        Users.Account a = users.byToken(c.token);
        if (a != null) {
            JsonObject join = from(a, "join");
            join.addProperty("content", "进入了直播间");
            broadcast(c.room, join);
        }
        sendCount(c.room);
    }

    @Override
    public void onLeave(LiveRoom.Connection c) {
        synchronized (this) {
            if (viewers.containsKey(c.room)) {
                viewers.get(c.room).remove(c);
            }
        }
        sendCount(c.room);
    }

    /** A viewer's message: normal or barrage (chat), sendgift (paid from the sender's coins) or share. */
    @Override
    public void onText(LiveRoom.Connection c, String text) {
        JsonObject in = new JsonParser().parse(text).getAsJsonObject();
        String type = in.has("type") ? in.get("type").getAsString() : "";
        Users.Account a = users.byToken(c.token);
        if (a == null) {
            c.send(reply(300, "请先登录", null));
            return;
        }
        JsonObject out = from(a, type);
        if ("normal".equals(type) || "barrage".equals(type)) {
            out.addProperty("content", in.has("content") ? in.get("content").getAsString() : "");
        } else if ("share".equals(type)) {
            out.addProperty("content", "分享了直播");
        } else if ("sendgift".equals(type)) {
            JsonObject gift = find(gifts, in.has("gid") ? in.get("gid").getAsString() : "");
            if (gift == null) {
                c.send(reply(300, "没有这个礼物", null));
                return;
            }
            int price = gift.get("coin").getAsInt();
            synchronized (users) {
                if (a.money < price) {
                    c.send(reply(300, "金币不足", null));
                    return;
                }
                a.money -= price;
            }
            synchronized (this) {
                coins.put(c.room, price + (coins.containsKey(c.room) ? coins.get(c.room) : 0));
            }
            JsonObject sent = gift.deepCopy();
            sent.addProperty("uid", a.uid);
            sent.addProperty("userid", a.username);
            sent.addProperty("avatar", a.face);
            sent.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
            sent.addProperty("money", String.valueOf(a.money));
            out.addProperty("message_type", "gift");
            out.addProperty("content", "送出了" + gift.get("title").getAsString());
            out.add("gift", sent);
        } else {
            c.send(reply(300, "不支持的消息类型", null));
            return;
        }
        broadcast(c.room, out);
    }

    /** A message of the account: who sent it and its coins left. */
    private static JsonObject from(Users.Account a, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("message_type", type);
        o.addProperty("mid", a.uid);
        o.addProperty("userid", a.username);
        o.addProperty("avatar", a.face);
        o.addProperty("money", String.valueOf(a.money));
        o.addProperty("font_color", "#ffffff");
        return o;
    }

    private void sendCount(String room) {
        JsonObject count = new JsonObject();
        count.addProperty("message_type", "count");
        count.addProperty("room", room);
        synchronized (this) {
            count.addProperty("count", String.valueOf(viewers.containsKey(room) ? viewers.get(room).size() : 0));
        }
        broadcast(room, count);
    }

    private void broadcast(String room, JsonObject data) {
        List<LiveRoom.Connection> to;
        synchronized (this) {
            if (!messages.containsKey(room)) {
                messages.put(room, new ArrayList<JsonObject>());
            }
            messages.get(room).add(data);
            to = viewers.containsKey(room) ? new ArrayList<LiveRoom.Connection>(viewers.get(room))
                    : new ArrayList<LiveRoom.Connection>();
        }
        String text = reply(200, "", data);
        for (LiveRoom.Connection c : to) {
            c.send(text);
        }
    }

    private static String reply(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }
}
