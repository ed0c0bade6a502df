// Part of the server stand-in (see StubServer): the live chat rooms' WebSocket endpoint, which the JDK's
// HttpServer can't serve. A plain ServerSocket on a free 127.0.0.1 port speaks RFC 6455 text frames; a client
// joins the room named by ?id= with its login ?token=, and LiveApi decides what each message becomes.
package com.cs090.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class LiveRoom {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** What the room owner hears: joins, each text message and leaves. */
    public interface Listener {
        void onJoin(Connection c);

        void onText(Connection c, String text);

        void onLeave(Connection c);
    }

    /** One client: its room, its login token (may be ""), and the way to send it a text frame. */
    public static class Connection {
        public final String room;
        public final String token;
        private final Socket socket;
        private final OutputStream out;

        Connection(Socket socket, String room, String token) throws IOException {
            this.socket = socket;
            this.room = room;
            this.token = token;
            this.out = socket.getOutputStream();
        }

        public void send(String text) {
            try {
                frame(0x1, text.getBytes("UTF-8"));
            } catch (IOException e) {
                close();
            }
        }

        synchronized void frame(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write(i > 3 ? 0 : (payload.length >>> (8 * i)) & 0xff);
                }
            }
            out.write(payload);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final ServerSocket server;
    private final Listener listener;

    public LiveRoom(Listener listener) throws IOException {
        this.listener = listener;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptAll, "live-room");
        t.setDaemon(true);
        t.start();
    }

    /** e.g. ws://127.0.0.1:PORT (the app appends /?token=…&type=video&id=…) */
    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort();
    }

    private void acceptAll() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "live-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Connection c = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            String request = line(in);
            Map<String, String> headers = new HashMap<String, String>();
            for (String h; !(h = line(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
            }
            String target = request.split(" ")[1];
            Map<String, String> query = StubServer.params(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null);
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((headers.get("sec-websocket-key") + GUID).getBytes("UTF-8")));
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes("UTF-8"));
            out.flush();
            String room = query.containsKey("id") ? query.get("id") : "";
            c = new Connection(s, room, query.containsKey("token") ? query.get("token") : "");
            listener.onJoin(c);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = in.readUnsignedShort();
                } else if (len == 127) {
                    len = in.readLong();
                }
                byte[] mask = new byte[4];
                // A client frame whose mask bit is clear is still read and passed on here, whereas
                // RFC 6455 requires a server to close the connection on any unmasked frame from a
                // client.
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                // The reserved bits of b0 are never checked, and a frame with an opcode the loop
                // does not handle is skipped without a word. RFC 6455 instead fails the connection
                // on a nonzero reserved bit when no extension was negotiated, and on an unknown
                // opcode.
                int opcode = b0 & 0x0f;
                if (opcode == 0x8) {
                    c.frame(0x8, payload);
                    break;
                } else if (opcode == 0x9) {
                    c.frame(0xA, payload);
                } else if (opcode == 0x1 || opcode == 0x0) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        listener.onText(c, new String(message.toByteArray(), "UTF-8"));
                        message.reset();
                    }
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (c != null) {
                listener.onLeave(c);
                c.close();
            } else {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0) {
                throw new IOException("closed");
            }
            if (ch != '\r') {
                b.write(ch);
            }
        }
        return new String(b.toByteArray(), "UTF-8");
    }
}
