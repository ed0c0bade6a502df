package com.cs090.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.cs090.android.entity.User;
import com.cs090.server.StubServer;
import com.cs090.server.Users;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the server stand-in once, points the app at it (cs090.api.root) and gives tests its state. */
public class ServerRule extends ExternalResource {
    private static StubServer server;
    private static HttpServer failing;
    /** Screens opened by the test; destroyed after it, so that none stays subscribed to the EventBus. */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Override
    protected void before() throws Exception {
        if (server == null) {
            server = new StubServer().start();
        }
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, server.baseUrl());
    }

    /** Waits for the app's calls, destroys the screens opened; screens a test leaves open stay subscribed: the next
     * test gets a bus of its own. */
    @Override
    protected void after() {
        try {
            await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public StubServer server() {
        return server;
    }

    /** The screen's controller, not yet created; destroyed after the test. */
    public <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        opened.add(c);
        return c;
    }

    /** The screen, set up (created, started, resumed, visible); destroyed after the test. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        return build(screen, intent).setup().get();
    }

    /** A new server account (password "pw"), signed in on the app. */
    public Users.Account login(String name) {
        Users.Account a = server.users().add(name, "pw");
        signIn(a);
        return a;
    }

    /** Signs the account in on the app as LoginActivity leaves it (the stand-in's mid is the uid): the user in memory
     * and stored, and the login flag. */
    public User signIn(Users.Account a) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", a.uid);
        json.addProperty("mid", a.uid);
        json.addProperty("userid", a.userid);
        json.addProperty("username", a.username);
        json.addProperty("uname", a.username);
        json.addProperty("face", a.face);
        json.addProperty("token", server.users().login(a.userid, a.pwd));
        User user = new Gson().fromJson(json, User.class);
        Cs090Application app = Cs090Application.getInstance();
        app.setUser(user);
        try {
            app.getDbUtils().deleteAll(User.class);
            app.getDbUtils().save(user);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Cs090Application.saveLogin(true);
        return user;
    }

    /** Hands the replies that have come to the screens (main looper); true when no call of the app's is left on its
     * way, those that the replies made included. */
    public static boolean answered() {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            return false;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    /** The address of a server that answers every call with a failure (state 500, msg "服务器繁忙"); a test points
     * the app at it with cs090.api.root. */
    public static String failingRoot() throws IOException {
        if (failing == null) {
            failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            failing.createContext("/", exchange -> {
                byte[] out = "{\"state\":500,\"msg\":\"服务器繁忙\",\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
                exchange.close();
            });
            failing.start();
        }
        return "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
    }

    /** A pull-down as the list takes it (refreshing, then its one-way listener), until the answer has come. */
    public static void pullDown(PullToRefreshListView list) throws InterruptedException {
        list.setRefreshing();
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(list, "mOnRefreshListener").onRefresh(list);
        await(() -> answered() && !list.isRefreshing());
    }

    /** The page that the screen's web view (wap_webview) last loaded, as the server sends it. */
    public static String shownPage(Activity screen) throws IOException {
        return read(new URL(shadowOf((WebView) screen.findViewById(R.id.wap_webview)).getLastLoadedUrl()));
    }

    /** The text served at url. */
    public static String read(URL url) throws IOException {
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper, where replies arrive, until done holds or 20 s pass. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
