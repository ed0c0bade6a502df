// Stand-in for autobahn's WebSocketConnection: a working replacement over OkHttp's WebSocket, events delivered
// to the handler on the main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketConnection {
    /** RFC 6455 code for a connection that ended without a close frame. */
    private static final int ABNORMAL_CLOSURE = 1006;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile WebSocket socket;
    private volatile boolean connected;

    /** Opens the connection; the handler hears onOpen, each text message, and onClose unless disconnect() ends it. */
    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (connected) {
            throw new WebSocketException("already connected");
        }
        if (socket != null) {
            socket.cancel();
        }
        Request request;
        try {
            // OkHttp takes http and https addresses as well, so they connect here, where autobahn
            // throws WebSocketException for any scheme but ws or wss.
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid address: " + e.getMessage());
        }
        socket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket ws, Response response) {
                deliver(ws, new Runnable() {
                    public void run() {
                        connected = true;
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket ws, final String text) {
                deliver(ws, new Runnable() {
                    public void run() {
                        handler.onTextMessage(text);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                closed(ws, handler, code, reason);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                // The handler gets RFC 6455 codes such as 1006 here and in onClosed, unlike
                // autobahn, whose onClose reports its own small codes such as
                // CLOSE_CONNECTION_LOST.
                closed(ws, handler, ABNORMAL_CLOSURE, String.valueOf(t.getMessage()));
            }
        });
    }

    /** Runs the event on the main thread, unless the socket is no longer this connection's. */
    private void deliver(final WebSocket ws, final Runnable event) {
        main.post(new Runnable() {
            public void run() {
                if (socket == ws) {
                    event.run();
                }
            }
        });
    }

    private void closed(final WebSocket ws, final WebSocketHandler handler, final int code, final String reason) {
        deliver(ws, new Runnable() {
            public void run() {
                socket = null;
                connected = false;
                handler.onClose(code, reason);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendTextMessage(String payload) {
        WebSocket ws = socket;
        if (ws != null) {
            ws.send(payload);
        }
    }

    /** Closes the connection without calling the handler again. */
    public void disconnect() {
        WebSocket ws = socket;
        socket = null;
        connected = false;
        if (ws != null) {
            ws.close(1000, null);
        }
    }
}
