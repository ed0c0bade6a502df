// Part of the server stand-in (see StubServer): apiname "gq2", supply and demand (供求). The category tree,
// promotion packages and config of the seed; items (an item is "wanted" when its category sits in the
// "我要求购" group) with their images, views and bumps; favourites; each user's contact mobile; today's visits;
// promotion orders, which stay unpaid: no payment service is here, only a test's own call (notifyPaid) pays one.
// Also the old module's gq/detail, which a push opens, read from the same items.
package com.cs090.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class GqApi {
    private static final int PAGE_SIZE = 10;
    private static final String WANTED_GROUP = "我要求购";

    public static class Item {
        public String id;
        public String mid;
        public String newtype;
        public String title;
        public String content;
        public String tel;
        public String price;
        /** image id -> address */
        public final Map<String, String> imgs = new java.util.LinkedHashMap<String, String>();
        public int click;
        public long createtime;
        public long refreshtime;
        public int recommendDay;
        public boolean deleted;
    }

    /** A promotion bought with appBuy; paid only when the payment service says so. */
    public static class Order {
        public String outTradeNo;
        public String infoid;
        public String amount;
        public int day;
        public int paytype;
        public boolean paid;
    }

    public final JsonArray types;
    public final List<Item> items = new ArrayList<Item>();
    /** uid -> ids of the items it keeps. */
    public final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
    /** uid -> the contact mobile saved by userSave. */
    public final Map<String, String> contacts = new HashMap<String, String>();
    public final Map<String, Order> orders = new HashMap<String, Order>();
    private final JsonArray packages;
    private final JsonObject config;
    private final StubServer server;
    private LocalDate visitDay;
    private int visits;
    private int lastId;
    private int lastImg;

    public GqApi(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed().getAsJsonObject("gq");
        types = server.seed().getAsJsonArray("gq_types").deepCopy();
        packages = seed.getAsJsonArray("packages").deepCopy();
        config = seed.getAsJsonObject("config").deepCopy();
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            Item it = new Item();
            it.id = String.valueOf(++lastId);
            it.mid = o.get("mid").getAsString();
            it.newtype = o.get("newtype").getAsString();
            it.title = o.get("title").getAsString();
            it.content = o.get("content").getAsString();
            it.tel = o.get("tel").getAsString();
            it.price = o.get("price").getAsString();
            it.imgs.put(it.id + "-1", o.get("pic").getAsString());
            it.createtime = it.refreshtime = System.currentTimeMillis() - lastId * 60000L;
            items.add(it);
        }
        server.register("gq2", "newTypes", call -> types);
        server.register("gq2", "getConfig", call -> config);
        server.register("gq2", "taocan", this::taocan);
        server.register("gq2", "indexViewStatistic", this::visit);
        server.register("gq2", "indexInfoList", this::indexInfoList);
        server.register("gq2", "infoList", this::infoList);
        server.register("gq2", "view", this::view);
        server.register("gq2", "formSave", this::formSave);
        server.register("gq2", "myList", this::myList);
        server.register("gq2", "myFavorites", this::myFavorites);
        server.register("gq2", "hisList", this::hisList);
        server.register("gq2", "infoDel", this::infoDel);
        server.register("gq2", "indexInfoRefresh", this::refresh);
        server.register("gq2", "unstow", this::unstow);
        server.register("gq2", "sharePic", call -> "");
        server.register("gq2", "userInfo", this::userInfo);
        server.register("gq2", "userSave", this::userSave);
        server.register("gq2", "appBuy", this::appBuy);
        server.register("gq", "detail", this::detail);
        server.registerPage("/pages/gq", this::itemPage);
    }

    /** The group ("ename") a category value sits in; null when it is no category. */
    private String group(String newtype) {
        for (JsonElement g : types) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("subNewTypes")) {
                if (t.getAsJsonObject().get("evalue").getAsString().equals(newtype)) {
                    return g.getAsJsonObject().get("ename").getAsString();
                }
            }
        }
        return null;
    }

    private String ename(String newtype) {
        for (JsonElement g : types) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("subNewTypes")) {
                if (t.getAsJsonObject().get("evalue").getAsString().equals(newtype)) {
                    return t.getAsJsonObject().get("ename").getAsString();
                }
            }
        }
        return "";
    }

    private boolean wanted(Item it) {
        return WANTED_GROUP.equals(group(it.newtype));
    }

    private Item item(String id) throws StubServer.Fail {
        for (Item it : items) {
            if (it.id.equals(id) && !it.deleted) {
                return it;
            }
        }
        throw new StubServer.Fail(500, "信息不存在");
    }

    private Item own(StubServer.Call call, String id) throws StubServer.Fail {
        Users.Account me = call.user();
        Item it = item(id);
        if (!it.mid.equals(me.uid)) {
            throw new StubServer.Fail(500, "只能操作自己的信息");
        }
        return it;
    }

    private String litpic(Item it) {
        return it.imgs.isEmpty() ? "" : it.imgs.values().iterator().next();
    }

    /** A row of the lists: the GqzsInfo keys of the feeds and the MyItem keys of the own lists. */
    private JsonObject row(Item it) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("title", it.title);
        o.addProperty("content", it.content);
        o.addProperty("litpic", litpic(it));
        o.addProperty("litpicWidth", "300");
        o.addProperty("litpicHeight", "300");
        o.addProperty("price", it.price);
        o.addProperty("click", String.valueOf(it.click));
        o.addProperty("redirecturl", server.baseUrl() + "pages/gq?id=" + it.id);
        o.addProperty("jumptype", "2");
        o.addProperty("module", "");
        o.addProperty("catid", it.newtype);
        o.addProperty("newtype", it.newtype);
        o.addProperty("isad", "0");
        o.addProperty("isqiu", wanted(it) ? "1" : "0");
        o.addProperty("ischeck", "1");
        if (it.recommendDay > 0) {
            o.addProperty("recommendDay", String.valueOf(it.recommendDay));
            int days = (int) ((System.currentTimeMillis() - it.createtime) / 86400000L);
            o.addProperty("recommendedDay", String.valueOf(Math.min(days, it.recommendDay)));
        }
        return o;
    }

    /** One page of the items that pass, bumped and promoted first: infolist and the paging keys. */
    private synchronized JsonObject page(StubServer.Call call, Predicate<Item> filter) {
        List<Item> list = items.stream().filter(it -> !it.deleted).filter(filter)
                .sorted(Comparator.comparing((Item it) -> it.recommendDay > 0).thenComparingLong(it -> it.refreshtime)
                        .reversed())
                .collect(Collectors.toList());
        int page = Math.max(1, call.str("page").matches("\\d+") ? Integer.parseInt(call.str("page")) : 1);
        int maxpages = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray infolist = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            infolist.add(row(list.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("infolist", infolist);
        data.addProperty("count", String.valueOf(list.size()));
        data.addProperty("pagesize", String.valueOf(PAGE_SIZE));
        data.addProperty("page", String.valueOf(page));
        data.addProperty("maxpages", maxpages);
        return data;
    }

    private Object taocan(StubServer.Call call) throws StubServer.Fail {
        call.user();
        JsonObject data = new JsonObject();
        data.add("list", packages);
        return data;
    }

    /** Counts this call as a visit of today and returns today's count. */
    private synchronized Object visit(StubServer.Call call) {
        if (!LocalDate.now().equals(visitDay)) {
            visitDay = LocalDate.now();
            visits = 0;
        }
        return String.valueOf(++visits);
    }

    /** type glist: items on offer; qlist: wanted items. */
    private Object indexInfoList(StubServer.Call call) {
        boolean qiu = call.str("type").equals("qlist");
        return page(call, it -> wanted(it) == qiu);
    }

    /** By category (newtype), or by words in the title or text within gong (on offer) or qiu (wanted). */
    private Object infoList(StubServer.Call call) {
        if (!call.str("newtype").isEmpty()) {
            return page(call, it -> it.newtype.equals(call.str("newtype")));
        }
        String words = call.str("words");
        boolean qiu = call.str("type").equals("qiu");
        return page(call, it -> wanted(it) == qiu && (it.title.contains(words) || it.content.contains(words)));
    }

    private synchronized Object view(StubServer.Call call) throws StubServer.Fail {
        Item it = item(call.str("id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("isqiu", wanted(it) ? 1 : 0);
        o.addProperty("title", it.title);
        o.addProperty("content", it.content);
        o.addProperty("price", it.price);
        o.addProperty("tel", it.tel);
        o.addProperty("newtype", it.newtype);
        JsonObject type = new JsonObject();
        type.addProperty("ename", ename(it.newtype));
        o.add("_newtype", type);
        JsonArray imglist = new JsonArray();
        for (Map.Entry<String, String> e : it.imgs.entrySet()) {
            JsonObject img = new JsonObject();
            img.addProperty("id", e.getKey());
            img.addProperty("path", e.getValue());
            img.addProperty("_path", e.getValue());
            imglist.add(img);
        }
        o.add("imglist", imglist);
        return o;
    }

    /** A new item, or the caller's item "id" edited; img holds {op:"del", number} and {path} entries. */
    private synchronized Object formSave(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        if (call.str("title").trim().isEmpty() || call.str("content").trim().isEmpty()) {
            throw new StubServer.Fail(500, "请填写标题和描述");
        }
        if (group(call.str("newtype")) == null) {
            throw new StubServer.Fail(500, "请选择分类");
        }
        if (call.str("tel").trim().isEmpty()) {
            throw new StubServer.Fail(500, "请输入联系方式");
        }
        Item it;
        if (call.str("id").isEmpty()) {
            it = new Item();
            it.id = String.valueOf(++lastId);
            it.mid = me.uid;
            it.createtime = it.refreshtime = System.currentTimeMillis();
        } else {
            it = own(call, call.str("id"));
        }
        it.newtype = call.str("newtype");
        it.title = call.str("title");
        it.content = call.str("content");
        it.tel = call.str("tel");
        it.price = call.str("price");
        if (call.data.has("img")) {
            for (JsonElement e : call.data.getAsJsonArray("img")) {
                JsonObject img = e.getAsJsonObject();
                if (img.has("op") && img.get("op").getAsString().equals("del")) {
                    it.imgs.remove(img.get("number").getAsString());
                } else {
                    it.imgs.put(it.id + "-" + ++lastImg, img.get("path").getAsString());
                }
            }
        }
        if (!items.contains(it)) {
            items.add(it);
        }
        return it.id;
    }

    private Object myList(StubServer.Call call) throws StubServer.Fail {
        String uid = call.user().uid;
        return page(call, it -> it.mid.equals(uid));
    }

    private Object myFavorites(StubServer.Call call) throws StubServer.Fail {
        String uid = call.user().uid;
        Set<String> ids = favourites(uid);
        return page(call, it -> ids.contains(it.id));
    }

    private synchronized Set<String> favourites(String uid) {
        if (!favourites.containsKey(uid)) {
            favourites.put(uid, new LinkedHashSet<String>());
        }
        return favourites.get(uid);
    }

    /** type gong: that user's items on offer; qiu: wanted. */
    private Object hisList(StubServer.Call call) {
        boolean qiu = call.str("type").equals("qiu");
        return page(call, it -> it.mid.equals(call.str("mid")) && wanted(it) == qiu);
    }

    private synchronized Object infoDel(StubServer.Call call) throws StubServer.Fail {
        own(call, call.str("id")).deleted = true;
        return "";
    }

    private synchronized Object refresh(StubServer.Call call) throws StubServer.Fail {
        own(call, call.str("id")).refreshtime = System.currentTimeMillis();
        return "";
    }

    private synchronized Object unstow(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        if (!call.str("action").equals("unfav") || !favourites(me.uid).remove(call.str("aid"))) {
            throw new StubServer.Fail(500, "没有收藏这条信息");
        }
        return "";
    }

    /** The contact of a user (mid): the mobile saved with userSave, else the bound one. */
    private synchronized Object userInfo(StubServer.Call call) throws StubServer.Fail {
        Users.Account a = server.users().byUid(call.str("mid"));
        if (a == null) {
            throw new StubServer.Fail(500, "用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userid", a.username);
        o.addProperty("face", a.face);
        o.addProperty("mobile", contacts.containsKey(a.uid) ? contacts.get(a.uid) : a.mobile);
        return o;
    }

    private synchronized Object userSave(StubServer.Call call) throws StubServer.Fail {
        Users.Account me = call.user();
        if (!call.str("mobile").matches("\\d{7,11}")) {
            throw new StubServer.Fail(500, "请输入正确的手机号");
        }
        contacts.put(me.uid, call.str("mobile"));
        return "";
    }

    /** An unpaid order for one of the packages (amount and day) on the caller's item, as the pay SDKs read it. */
    private synchronized Object appBuy(StubServer.Call call) throws StubServer.Fail {
        Item it = own(call, call.str("infoid"));
        int paytype = call.str("paytype").matches("[12]") ? Integer.parseInt(call.str("paytype")) : 0;
        if (paytype == 0) {
            throw new StubServer.Fail(500, "请选择支付方式");
        }
        JsonObject pack = null;
        for (JsonElement e : packages) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("price").getAsString().equals(call.str("amount")) && p.get("day").getAsString().equals(call.str("day"))) {
                pack = p;
            }
        }
        if (pack == null) {
            throw new StubServer.Fail(500, "请选择推广套餐");
        }
        Order o = new Order();
        o.outTradeNo = "GQ" + System.currentTimeMillis() + orders.size();
        o.infoid = it.id;
        o.amount = pack.get("price").getAsString();
        o.day = pack.get("day").getAsInt();
        o.paytype = paytype;
        orders.put(o.outTradeNo, o);
        JsonObject trade = new JsonObject();
        trade.addProperty("out_trade_no", o.outTradeNo);
        trade.addProperty("subject", "供求推广" + o.day + "天");
        trade.addProperty("body", it.title);
        trade.addProperty("total_fee", o.amount);
        JsonObject ali = new JsonObject();
        ali.addProperty("notify_url", server.baseUrl() + "pay/notify");
        ali.addProperty("partner", "");
        ali.addProperty("seller_id", "");
        trade.add("ali_data", ali);
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "");
        wx.addProperty("partnerid", "");
        wx.addProperty("prepayid", o.outTradeNo);
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("sign", "");
        trade.add("wx_data", wx);
        JsonObject data = new JsonObject();
        data.add("trade_info", trade);
        return data.toString();
    }

    /** The payment service's notice that an order is paid, which only a test sends: the item gets its days. */
    public synchronized String notifyPaid(String outTradeNo) throws StubServer.Fail {
        Order o = orders.get(outTradeNo);
        if (o == null || o.paid) {
            return "fail";
        }
        o.paid = true;
        item(o.infoid).recommendDay += o.day;
        return "success";
    }

    /** The item's web page (id); each showing is a view. The viewer, known by the token the app adds, gets a 收藏
     * link, which shows the page again (fav=1) with the item added to its favourites. */
    private synchronized String itemPage(String query) throws Exception {
        Map<String, String> q = StubServer.params(query);
        Item it = item(q.get("id"));
        Users.Account viewer = server.users().byToken(q.get("token"));
        it.click++;
        if (viewer != null && q.containsKey("fav")) {
            favourites(viewer.uid).add(it.id);
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(it.title).append("</h1><p>")
                .append(it.price).append("</p><p>").append(it.content).append("</p><p>").append(it.tel).append("</p>");
        for (String img : it.imgs.values()) {
            html.append("<img src=\"").append(img).append("\"/>");
        }
        if (viewer != null) {
            html.append(favourites(viewer.uid).contains(it.id) ? "<p>已收藏</p>" : "<p><a href=\"/pages/gq?id=" + it.id
                    + "&amp;fav=1&amp;token=" + q.get("token") + "\">收藏</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    /** gq/detail (old module): the item as GQDetailData reads it; a showing is a view. */
    private synchronized Object detail(StubServer.Call call) throws StubServer.Fail {
        Item it = item(call.str("id"));
        it.click++;
        Users.Account owner = server.users().byUid(it.mid);
        Users.Account me = server.users().byToken(call.str("token"));
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("catid", it.newtype);
        o.addProperty("title", it.title);
        o.addProperty("content", it.content);
        o.addProperty("pubdate", it.createtime / 1000);
        o.addProperty("click", it.click);
        o.addProperty("linkman", owner == null ? "" : owner.username);
        o.addProperty("tel", it.tel);
        o.addProperty("qq", "");
        o.addProperty("isfav", me != null && favourites(me.uid).contains(it.id));
        o.addProperty("uid", it.mid);
        JsonArray pics = new JsonArray();
        for (String img : it.imgs.values()) {
            pics.add(img);
        }
        o.add("pic", pics);
        return o;
    }
}
