// Part of the server stand-in (see StubServer): the user centre. apiname "user": the profile (user_file,
// edit_face, onlyacceptfriendpm), the daily check-in with its 090 coins, the push switches a device has
// refused (get_refuse_list, over UserApi's switches); apiname "misc": feedback, kept in memory.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCentreApi {

    /** One user's check-ins: the last day, days in a row up to it, and all days. */
    public static class CheckIn {
        public LocalDate last;
        public int continuous;
        public int total;
    }

    /** 090 coins a check-in earns. */
    public static final int COINS_PER_CHECKIN = 5;

    /** uid -> check-ins. */
    public final Map<String, CheckIn> checkIns = new HashMap<String, CheckIn>();
    /** Every feedback (and thread report) sent, with all its fields. */
    public final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
    private final StubServer server;

    public UserCentreApi(StubServer server) {
        this.server = server;
        server.register("user", "user_file", this::userFile);
        server.register("user", "edit_face", this::editFace);
        server.register("user", "onlyacceptfriendpm", this::onlyAcceptFriendPm);
        server.register("user", "checkin", this::checkin);
        server.register("user", "get_refuse_list", this::refuseList);
        server.register("misc", "pub_feedback", this::pubFeedback);
    }

    /** Reads the profile; with op "edit" saves gender, bio and onlyfriendpm first. */
    private Object userFile(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        if ("edit".equals(call.str("op"))) {
            String gender = call.str("gender");
            String only = call.str("onlyfriendpm");
            if (!gender.matches("[012]") || !only.matches("[12]")) {
                throw new StubServer.Fail(500, "资料格式不正确");
            }
            synchronized (a) {
                a.sex = gender;
                a.bio = call.str("bio");
                a.onlyfriendpm = only;
            }
            return "";
        }
        JsonObject data = new JsonObject();
        data.addProperty("gender", a.sex);
        data.addProperty("bio", a.bio);
        data.addProperty("onlyfriendpm", a.onlyfriendpm);
        return data;
    }

    /** pic: the address of an uploaded picture, the user's face address from now on (the old one serves it too). */
    private Object editFace(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        if (!call.str("pic").startsWith(server.baseUrl() + "files/")) {
            throw new StubServer.Fail(500, "请先上传头像");
        }
        a.facePic = call.str("pic").substring((server.baseUrl() + "files/").length());
        a.face = call.str("pic");
        return "";
    }

    /** onlyacceptfriendpm: "1" on, "2" off. */
    private Object onlyAcceptFriendPm(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        if (!call.str("onlyacceptfriendpm").matches("[12]")) {
            throw new StubServer.Fail(500, "参数错误");
        }
        a.onlyfriendpm = call.str("onlyacceptfriendpm");
        return "";
    }

    /** Once a day: the days in a row go on from yesterday or start again at 1; each earns the coins. */
    private Object checkin(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = call.user();
        LocalDate today = LocalDate.now();
        int continuous;
        int total;
        synchronized (checkIns) {
            CheckIn c = checkIns.get(a.uid);
            if (c == null) {
                c = new CheckIn();
                checkIns.put(a.uid, c);
            }
            if (today.equals(c.last)) {
                throw new StubServer.Fail(500, "今天已经签到过了，明天再来吧");
            }
            c.continuous = today.minusDays(1).equals(c.last) ? c.continuous + 1 : 1;
            c.total++;
            c.last = today;
            continuous = c.continuous;
            total = c.total;
            synchronized (server.users()) {
                a.money += COINS_PER_CHECKIN;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("continuous_times", String.valueOf(continuous));
        data.addProperty("total_times", String.valueOf(total));
        data.addProperty("money_one", String.valueOf(COINS_PER_CHECKIN));
        return data;
    }

    /** The device's push switches of types 6 to 11, each as set alone, else as set for all, else off. */
    private Object refuseList(StubServer.Call call) {
        Map<String, Map<String, String>> all = server.api(UserApi.class).pushSwitches;
        JsonArray list = new JsonArray();
        synchronized (all) {
            Map<String, String> switches = all.get(call.str("baidu_user_id") + "/" + call.str("baidu_channel_id"));
            for (int type = 6; type <= 11; type++) {
                String status = "0";
                if (switches != null) {
                    status = switches.containsKey(String.valueOf(type)) ? switches.get(String.valueOf(type))
                            : switches.containsKey("") ? switches.get("") : "0";
                }
                JsonObject item = new JsonObject();
                item.addProperty("type", String.valueOf(type));
                item.addProperty("status", status);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** Keeps a feedback or report with all its fields; the content is required. */
    private Object pubFeedback(StubServer.Call call) throws StubServer.Fail {
        if (call.str("content").trim().isEmpty()) {
            throw new StubServer.Fail(500, "请输入您的意见");
        }
        synchronized (feedbacks) {
            feedbacks.add(call.data.deepCopy());
        }
        return "";
    }
}
