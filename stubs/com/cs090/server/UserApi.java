// Part of the server stand-in (see StubServer): apiname "user", the signed-in user's unread counts and
// each device's push switches.
package com.cs090.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class UserApi {
    /** Push device (baidu_user_id/baidu_channel_id) -> switch type ("" for all) -> "1" on or "0" off. */
    public final Map<String, Map<String, String>> pushSwitches = new HashMap<String, Map<String, String>>();
    private final StubServer server;

    public UserApi(StubServer server) {
        this.server = server;
        server.register("user", "userinfo", this::userinfo);
        server.register("user", "set_push_switch", this::setPushSwitch);
    }

    private Object userinfo(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        JsonObject data = new JsonObject();
        data.addProperty("mobile", a.mobile);
        data.addProperty("face", a.face);
        data.addProperty("new_comment", a.new_comment);
        data.addProperty("new_reply", a.new_reply);
        data.addProperty("thread_replies", a.thread_replies);
        data.addProperty("friend_requests", a.friend_requests);
        data.addProperty("new_pms", server.api(FriendApi.class).unreadPms(a.uid));
        return data;
    }

    /** Sets one switch of the device (every one when no type is given) and answers its status. */
    private Object setPushSwitch(StubServer.Call call) {
        String device = call.str("baidu_user_id") + "/" + call.str("baidu_channel_id");
        synchronized (pushSwitches) {
            Map<String, String> switches = pushSwitches.get(device);
            if (switches == null) {
                switches = new HashMap<String, String>();
                pushSwitches.put(device, switches);
            }
            if (call.str("type").isEmpty()) {
                switches.replaceAll((type, status) -> call.str("switch"));
            }
            switches.put(call.str("type"), call.str("switch"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", call.str("switch"));
        return data;
    }
}
