/*
 * Maintains the chat room's WebSocket connection. joinRoom builds the socket address from a
 * template, the token and the room id, connects, and forwards open, close and each parsed text
 * frame to an ISocketListenner. Outgoing text, gift and share messages are JSON objects tagged
 * with the current room id, sent only while the socket is connected. The connection object is
 * static, so every instance shares it, and joinRoom must run before reconnect or refreshToken
 * because they reuse the token and room id it stores.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;
import android.util.Log;

import com.cs090.android.activity.live.base.ChatBaseResponse;
import com.cs090.android.activity.live.listenner.ISocketListenner;
import com.cs090.android.entity.LiveGift;
import com.cs090.android.project.contract.ChatRoomContractor;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomModelImpl implements ChatRoomContractor.Model {
    private String wsUrl = "ws://192.168.1.13:9502/?token=%s&type=video&id=%s";
    private String roomId = "";
    private String token = "";
    /**
     * Shared by all instances; the constructor creates it only once.
     */
    public static WebSocketConnection WSC;
    /**
     * Template with two %s slots, filled in order by token, then room id.
     */
    private String originURL = "";
    private ISocketListenner mISocketListenner;

    public ChatRoomModelImpl(ISocketListenner iSocketListenner, String url) {
        if (WSC == null) {
            WSC = new WebSocketConnection();
        }
        // An empty url falls back to the built-in template; otherwise the fixed query template is
        // appended to url.
        if (TextUtils.isEmpty(url)) {
            originURL = "ws://192.168.1.13:9502/?token=%s&type=video&id=%s";
        } else {
            originURL = url + "/?token=%s&type=video&id=%s";
        }
        this.mISocketListenner = iSocketListenner;
    }

    public WebSocketConnection getWsC() {
        return WSC;
    }

    @Override//加入房间
    public void joinRoom(String r_token, String roomId) {
        // The raw token is stored before encoding, so reconnect can pass it back here without
        // encoding it twice.
        this.roomId = roomId;
        this.token = r_token;
        try {
            r_token = URLEncoder.encode(r_token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        wsUrl = String.format(originURL, r_token, roomId);
        // Logs the address with the token masked.
        Log.i("TAG", "=====SOCKET地址>>>>>" + String.format(originURL, "***", roomId));
        try {
            WSC.connect(wsUrl, new WebSocketHandler() {
                @Override
                public void onOpen() {
                    if (mISocketListenner != null) {
                        mISocketListenner.onConnectSuccess();
                    }
                }

                @Override
                public void onTextMessage(String payload) {
                    // A frame that is not valid JSON is dropped after printing the error; the
                    // listener never sees it.
                    try {
                        JSONObject obj = new JSONObject(payload);
                        ChatBaseResponse chatBaseResponse = ChatBaseResponse.toBean(obj);
                        if (mISocketListenner != null) {
                            mISocketListenner.onReceiveMessage(chatBaseResponse);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onClose(int code, String reason) {
                    Log.d("TAG", "ws===onClose" + code + reason);
                    if (mISocketListenner != null) {
                        mISocketListenner.onScoketDisconnect(reason, code);
                    }
                }

            });
        } catch (WebSocketException e) {
            // A connect failure is only printed; the listener gets no callback.
            e.printStackTrace();
        }
    }

    @Override//退出房间
    public void quitRoom() {
        if (WSC.isConnected()) {
            WSC.disconnect();
        }
        if (mISocketListenner != null) {
            // Handler callbacks that fire after this find the listener null and do nothing.
            mISocketListenner = null;
        }
    }

    @Override //重连
    public void reconnect() {
        // Drops any live connection, then rejoins with the stored raw token and room id, which are
        // empty strings if joinRoom never ran.
        if (WSC.isConnected()) {
            WSC.disconnect();
        }
        joinRoom(token, roomId);
    }

    @Override// 发送消息
    public void sendTextMessage(String content, boolean isTimeLock) {
        JSONObject obj = new JSONObject();
        // Only the type differs between the two branches; vid and content are the same either way.
        if (isTimeLock) {
            try {
                obj.put("vid", roomId);
                obj.put("type", "barrage");
                obj.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                obj.put("vid", roomId);
                obj.put("type", "normal");
                obj.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When the socket is down, the message is not queued; the listener is told of a disconnect
        // with code 300 instead.
        if (isConnected()) {
            WSC.sendTextMessage(obj.toString());
        } else {
            if (mISocketListenner != null) {
                mISocketListenner.onScoketDisconnect("与服务器失去连接，正在重连", 300);
                Log.i("TAG", "socket失去连接");
            }
        }
    }

    @Override
    public void sendGiftMessage(LiveGift liveGift) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", roomId);
            obj.put("type", "sendgift");
            // liveGift must be non-null, since its id is read here.
            obj.put("gid", liveGift.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isConnected()) {
            WSC.sendTextMessage(obj.toString());
        } else {
            if (mISocketListenner != null) {
                mISocketListenner.onScoketDisconnect("与服务器失去连接，正在重连", 300);
                Log.i("TAG", "socket失去连接");
            }
        }
    }

    private boolean isConnected() {
        return WSC.isConnected();
    }

    @Override
    public void refreshToken(String newToken) {
        // Replacing the token and then reconnecting puts the new token into the socket address.
        this.token = newToken;
        reconnect();
    }

    @Override
    public void sendShareMessage() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", roomId);
            obj.put("type", "share");
            obj.put("content", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike text and gift messages, a share sent while disconnected is dropped without
        // telling the listener.
        if (isConnected()) {
            WSC.sendTextMessage(obj.toString());
        }
    }
}
