/*
 * Runs BaseActivity.postRequest against a local HTTP server whose address is set as
 * cs090.api.root. The handler decrypts the endata form field, so each test can check what was
 * sent. It answers the tjbxInfo request that every screen sends on resume itself, and gives every
 * other request the reply the test chose. post sets that reply, opens a minimal screen, sends one
 * request and waits for a success, a toast or a started activity.
 */
package com.cs090.android.baseactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.CipherUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** postRequest goes to the API root set by cs090.api.root with encrypted endata; a failed reply is toasted (200: every area test; 300: AccountTest.staleTokenAnswers300AndOpensLogin). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityRoutingTest {
    private HttpServer server;
    /**
     * Both fields are volatile because the server thread writes endata and reads reply, while the
     * test thread does the reverse.
     */
    private volatile String reply;
    private volatile String endata;

    /**
     * Keeps the last successful response, so a test can tell that onSuccess was never reached.
     */
    public static class Screen extends BaseActivity {
        JsonResponse success;

        @Override
        protected void onSuccess(JsonResponse response, int id) {
            success = response;
        }
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the API root.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads until read stops returning bytes, because the body can arrive in several
                // chunks.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            for (String pair : body.toString("UTF-8").split("&")) {
                if (pair.startsWith("endata=")) {
                    try {
                        // substring(7) drops the "endata=" prefix. The value is URL-decoded and
                        // then passed to CipherUtils.decode. On failure the exception text is
                        // stored instead, so the assertion in post shows it.
                        endata = CipherUtils.decode("", URLDecoder.decode(pair.substring(7), "UTF-8"));
                    } catch (Exception e) {
                        endata = e.toString();
                    }
                }
            }
            // every screen asks on resume whether the treasure box (S13) is on: it is off
            byte[] out = (body.toString("UTF-8").contains("method=tjbxInfo") ? "{\"state\":200,\"data\":{\"status\":\"0\"}}"
                    : reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Set after start so the chosen port is known. stop clears it, so other tests use the
        // default root.
        System.setProperty("cs090.api.root", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        System.clearProperty("cs090.api.root");
        server.stop(0);
    }

    private Screen post(String answer) throws Exception {
        reply = answer;
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Sends the params {"token":"t1"} for module user, method userinfo, with request id 5.
        screen.postRequest("user", "userinfo", new JSONObject().put("token", "t1"), 5);
        // Polls at most 500 times with 10 ms sleeps, about five seconds. Each idle delivers the
        // callbacks that the network thread posted to the main looper.
        for (int i = 0; i < 500 && screen.success == null && ShadowToast.getLatestToast() == null
                && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks that the params went out encrypted as endata and decrypt back to the same JSON.
        assertEquals("{\"token\":\"t1\"}", endata);
        return screen;
    }

    @Test
    public void otherStateToastsTheMessage() throws Exception {
        // A state other than 200 toasts the reply's msg and does not call onSuccess.
        Screen screen = post("{\"state\":401,\"msg\":\"密码错误\",\"data\":\"\"}");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(screen.success);
    }

    @Test
    public void unreadableReplyToastsNetworkError() throws Exception {
        // A body that is not JSON falls back to the generic network-error toast.
        Screen screen = post("<html>502</html>");
        assertEquals("网络异常,请稍候尝试", ShadowToast.getTextOfLatestToast());
        assertNull(screen.success);
    }
}
