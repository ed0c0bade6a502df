// Stand-in for autobahn's WebSocketHandler: the events of a WebSocketConnection, called on the main thread.
package de.tavendo.autobahn;

public class WebSocketHandler {
    public void onOpen() {
    }

    /** code is the close code the peer sent, or 1006 when the connection failed or was lost. */
    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
