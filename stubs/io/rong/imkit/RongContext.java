// Plain stand-in for RongCloud IMKit's RongContext: holds the app's send-message listener.
package io.rong.imkit;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    private RongIM.OnSendMessageListener onSendMessageListener;

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public RongIM.OnSendMessageListener getOnSendMessageListener() {
        return onSendMessageListener;
    }

    void setOnSendMessageListener(RongIM.OnSendMessageListener listener) {
        onSendMessageListener = listener;
    }
}
