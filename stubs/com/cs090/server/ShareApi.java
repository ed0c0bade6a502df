// Part of the server stand-in (see StubServer): the share log (main/sharelog) and the push click log (main/pushInfoClick).
package com.cs090.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareApi {
    /** "uid/channel" (uid "" for a share made logged out; channel 1 WeChat, 2 QQ, 3 Weibo) -> the links shared. */
    public final Map<String, List<String>> shares = new HashMap<String, List<String>>();
    /** Push id -> the uids of those who opened it ("" for one logged out). */
    public final Map<String, List<String>> pushClicks = new HashMap<String, List<String>>();

    public ShareApi(StubServer server) {
        server.register("main", "sharelog", this::sharelog);
        server.register("main", "pushInfoClick", this::pushInfoClick);
    }

    /** {url, type, token?}: a token given must be a user's. */
    private Object sharelog(StubServer.Call call) throws StubServer.Fail {
        String type = call.str("type");
        if (call.str("url").isEmpty() || !type.matches("[123]")) {
            throw new StubServer.Fail(500, "分享记录不全");
        }
        add(shares, (call.data.has("token") ? call.user().uid : "") + "/" + type, call.str("url"));
        return "";
    }

    /** {pushid} with the token as a plain field, "" when logged out. */
    private Object pushInfoClick(StubServer.Call call) throws StubServer.Fail {
        String token = call.form.get("token");
        add(pushClicks, call.str("pushid"), token == null || token.isEmpty() ? "" : call.user().uid);
        return "";
    }

    private static void add(Map<String, List<String>> log, String key, String value) {
        synchronized (log) {
            if (!log.containsKey(key)) {
                log.put(key, new ArrayList<String>());
            }
            log.get(key).add(value);
        }
    }
}
