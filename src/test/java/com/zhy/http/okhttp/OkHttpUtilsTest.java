package com.zhy.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app posts every API call as a form through okhttputils and reads the answer on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpUtilsTest {
    private HttpServer server;
    private String base;
    private String received;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            received = exchange.getRequestHeaders().getFirst("token") + "|" + body.toString("UTF-8");
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] out = "{\"state\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(missing ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        OkHttpUtils.initClient(new OkHttpClient());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static class Recorder extends StringCallback {
        String response;
        Exception error;
        int id = -1;
        boolean onMain;
        boolean after;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
            this.id = id;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onResponse(String response, int id) {
            this.response = response;
            this.id = id;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onAfter(int id) {
            after = true;
        }
    }

    private Recorder post(String path) throws InterruptedException {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("token", "t1");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("apiname", "forum");
        params.put("method", "list");
        Recorder callback = new Recorder();
        OkHttpUtils.post().url(base + path).id(7).headers(headers).params(params).build().execute(callback);
        for (int i = 0; i < 500 && !callback.after; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return callback;
    }

    @Test
    public void postsFormAndHeadersAndAnswersOnMainThread() throws Exception {
        Recorder callback = post("/");
        assertEquals("t1|apiname=forum&method=list", received);
        assertEquals("{\"state\":200}", callback.response);
        assertEquals(7, callback.id);
        assertTrue(callback.onMain);
    }

    @Test
    public void httpErrorGoesToOnError() throws Exception {
        Recorder callback = post("/missing");
        assertNotNull(callback.error);
        assertEquals(null, callback.response);
        assertEquals(7, callback.id);
        assertTrue(callback.onMain);
    }
}
