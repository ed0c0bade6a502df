// Plain stand-in for RongCloud IMLib's RongIMClient: no IM server; an in-memory store of each conversation's messages that hands received ones to the app's listener and keeps them unread until their conversation shows.
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, List<Message>> conversations = new HashMap<>();
    /** targetId -> the count of received messages not yet read in that conversation. */
    private final Map<String, Integer> unread = new HashMap<>();
    private final List<IUnReadMessageObserver> unreadObservers = new ArrayList<>();
    private OnReceiveMessageListener receiveMessageListener;
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** With no IM server the token names the user; an empty token is refused. */
    public void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            currentUserId = null;
            callback.onTokenIncorrect();
            return;
        }
        currentUserId = token;
        callback.onSuccess(token);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /** Keeps a message the user sends in its conversation. */
    public synchronized void sendMessage(Message message) {
        message.setSenderUserId(currentUserId);
        messagesOf(message.getTargetId()).add(message);
    }

    /** Keeps a message that arrives for the user, unread, and hands it to the app's listener. */
    public void receiveMessage(Message message) {
        synchronized (this) {
            messagesOf(message.getTargetId()).add(message);
            Integer count = unread.get(message.getTargetId());
            unread.put(message.getTargetId(), count == null ? 1 : count + 1);
        }
        if (receiveMessageListener != null) {
            // left is always 0 in this stub; in RongCloud's client it counts the messages still
            // waiting to arrive after this one.
            receiveMessageListener.onReceived(message, 0);
        }
        unreadChanged();
    }

    /** The conversation is shown: its messages are read. */
    public void clearMessagesUnreadStatus(String targetId) {
        synchronized (this) {
            if (unread.remove(targetId) == null) {
                return;
            }
        }
        unreadChanged();
    }

    /** The observer is told the count of unread messages each time it changes. */
    public synchronized void addUnReadMessageObserver(IUnReadMessageObserver observer) {
        if (!unreadObservers.contains(observer)) {
            unreadObservers.add(observer);
        }
    }

    private void unreadChanged() {
        int count = 0;
        List<IUnReadMessageObserver> observers;
        synchronized (this) {
            for (int n : unread.values()) {
                count += n;
            }
            observers = new ArrayList<>(unreadObservers);
        }
        for (IUnReadMessageObserver observer : observers) {
            observer.onCountChanged(count);
        }
    }

    public synchronized List<Message> getHistoryMessages(String targetId) {
        return new ArrayList<>(messagesOf(targetId));
    }

    private List<Message> messagesOf(String targetId) {
        List<Message> messages = conversations.get(targetId);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(targetId, messages);
        }
        return messages;
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        /**
         * Never called in this stub, which has no connection to fail; RongCloud's client calls it
         * when connecting fails.
         */
        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        /**
         * Only UNKNOWN exists here; RongCloud's ErrorCode has many codes for server and connection
         * failures.
         */
        UNKNOWN(-1, "unknown");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
