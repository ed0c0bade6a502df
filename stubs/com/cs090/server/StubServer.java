// Stand-in for the app's own server, which can't be had: a small working server on the JDK's HttpServer,
// bound to 127.0.0.1 on a free port. It answers the app's form posts (any path) by apiname and method,
// reads endata with the app's own CipherUtils, always with HTTP 200 and {state, msg, data}; it stores
// raw-body uploads and serves them back from its own address, each user's avatar at one address; all state
// is kept in memory and the seed content comes from seed.json beside this file. Each area is a class named
// *Api in this package with a constructor taking the server, found at start, which registers its handlers.
package com.cs090.server;

import com.cs090.android.util.CipherUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {

    /** Answers one (apiname, method): returns the reply's data, or throws Fail for another state. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A web page served on GET at its path; gets the raw query string, returns HTML. */
    public interface Page {
        String render(String query) throws Exception;
    }

    /** A reply with a state other than 200. */
    public static class Fail extends Exception {
        final int state;

        public Fail(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    /** One form post: its names, the decoded endata, its plain form fields and its headers. */
    public static class Call {
        public final String apiname;
        public final String method;
        public final JsonObject data;
        public final Map<String, String> form;
        public final Headers headers;
        /** The msg of the success reply: none, unless a screen shows it as it is and the handler names its action. */
        public String msg = "";
        private final Users users;

        Call(Map<String, String> form, JsonObject data, Headers headers, Users users) {
            this.apiname = form.get("apiname");
            this.method = form.get("method");
            this.form = form;
            this.data = data;
            this.headers = headers;
            this.users = users;
        }

        /** A value of endata as text; "" when absent. */
        public String str(String key) {
            JsonElement e = data.get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The page asked for in endata; 1 when absent. */
        public int page() {
            return str("page").isEmpty() ? 1 : Integer.parseInt(str("page"));
        }

        /** The user of the call's token (in endata, else a plain form field); state 300 when unknown. */
        public Users.Account user() throws Fail {
            String token = data.has("token") ? str("token") : form.get("token");
            Users.Account a = users.byToken(token);
            if (a == null) {
                throw new Fail(300, "登录已失效，请重新登录");
            }
            return a;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final String baseUrl;
    private final Users users;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, Page> pages = new HashMap<String, Page>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();
    private final JsonObject seed;
    private int fileCount;

    /** Binds to a free port on 127.0.0.1, loads the seed and the areas; start() begins answering. */
    public StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        users = new Users(baseUrl);
        http.createContext("/", this::serve);
        String text = new String(readAll(StubServer.class.getResourceAsStream("seed.json")), "UTF-8");
        seed = new JsonParser().parse(text.replace("{root}", baseUrl)).getAsJsonObject();
        // seed art: a solid square of the given colour for each named image
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("art").entrySet()) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[64 * 64];
            Arrays.fill(pixels, Color.decode(e.getValue().getAsString()).getRGB());
            img.setRGB(0, 0, 64, 64, pixels, 0, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            files.put(e.getKey(), png.toByteArray());
        }
        Enumeration<URL> dirs = StubServer.class.getClassLoader().getResources("com/cs090/server");
        while (dirs.hasMoreElements()) {
            for (String name : new File(dirs.nextElement().toURI()).list()) {
                if (name.endsWith("Api.class") && name.indexOf('$') < 0) {
                    Class<?> c = Class.forName("com.cs090.server." + name.substring(0, name.length() - 6));
                    areas.put(c, c.getConstructor(StubServer.class).newInstance(this));
                }
            }
        }
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** e.g. http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return baseUrl;
    }

    public Users users() {
        return users;
    }

    public JsonObject seed() {
        return seed;
    }

    /** The instance of an area class, for tests that look at or seed its state. */
    public <T> T api(Class<T> area) {
        return area.cast(areas.get(area));
    }

    public void register(String apiname, String method, Handler handler) {
        handlers.put(apiname + "/" + method, handler);
    }

    public void registerPage(String path, Page page) {
        pages.put(path, page);
    }

    /** Keeps the bytes and returns the address they are served from. */
    public synchronized String storeFile(byte[] bytes, String ext) {
        String name = ++fileCount + "." + ext;
        files.put(name, bytes);
        return baseUrl + "files/" + name;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && pages.containsKey(path)) {
                String html;
                try {
                    html = pages.get(path).render(ex.getRequestURI().getRawQuery());
                } catch (Exception e) {
                    html = "<html><body>" + e + "</body></html>";
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                String name = path.startsWith("/files/") ? path.substring(7) : "";
                if (name.equals("face")) {
                    Users.Account a = users.byUid(params(ex.getRequestURI().getRawQuery()).get("uid"));
                    name = a == null ? "" : a.facePic;
                }
                byte[] file = files.get(name);
                String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
                send(ex, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject reply;
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                reply = answer(new String(body, "UTF-8"), ex.getRequestHeaders());
            } else {
                String query = ex.getRequestURI().getQuery();
                boolean video = query != null && query.contains("method=video");
                JsonObject data = new JsonObject();
                data.addProperty("name", storeFile(body, video ? "mp4" : "jpg"));
                reply = envelope(200, "", data);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String body, Headers headers) {
        try {
            Map<String, String> form = params(body);
            String endata = form.get("endata");
            JsonObject data = endata == null || endata.isEmpty() ? new JsonObject()
                    : new JsonParser().parse(CipherUtils.decode("YOUR_CIPHER_KEY", endata)).getAsJsonObject();
            Call call = new Call(form, data, headers, users);
            Handler h = handlers.get(call.apiname + "/" + call.method);
            if (h == null) {
                return envelope(404, "没有这个接口: " + call.apiname + "/" + call.method, null);
            }
            Object result = h.handle(call);
            return envelope(200, call.msg, result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        } catch (Fail f) {
            return envelope(f.state, f.getMessage(), null);
        } catch (Exception e) {
            return envelope(500, "服务器错误: " + e, null);
        }
    }

    /** The decoded parameters of a query string or form body; none for null. */
    public static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JsonObject envelope(int state, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("msg", msg);
        o.add("data", data == null || data instanceof JsonNull ? new JsonPrimitive("") : data);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the stand-in alone and prints its address. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start();
        System.out.println(server.baseUrl());
    }
}
