/*
 * Runs a live chat room over a socket. The view calls in to join, send text, gifts or shares, and
 * socket events come back through a listener that turns them into view callbacks. The model exists
 * only after setImUrl builds it from the listener and the URL, so the null checks skip every call
 * made before that. quitRoom sets isStop, after which join, send text, send gift and reconnect do
 * nothing, and nothing in this class clears the flag. deliveryData sorts incoming messages by
 * their message_type field and parses each with Gson into the matching response type.
 */
package com.cs090.android.project.presenter;

import com.cs090.android.Cs090Application;
import com.cs090.android.activity.live.base.ChatBaseResponse;
import com.cs090.android.activity.live.base.ChatGiftResponse;
import com.cs090.android.activity.live.base.ChatStatusResponse;
import com.cs090.android.activity.live.base.ChatTextResponse;
import com.cs090.android.activity.live.listenner.ISocketListenner;
import com.cs090.android.entity.LiveGift;
import com.cs090.android.project.contract.ChatRoomContractor;
import com.cs090.android.project.model.ChatRoomModelImpl;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomPresenterImpl implements ChatRoomContractor.Presenter {

    ChatRoomContractor.Model model;
    ChatRoomContractor.View view;
    Gson gson;
    ISocketListenner socketListenner;
    String ws_url;
    /**
     * Set only by quitRoom and never reset here, so once this presenter has quit it cannot rejoin
     * or send.
     */
    boolean isStop;

    public ChatRoomPresenterImpl(ChatRoomContractor.View view) {
        this.view = view;

        // The listener is built before any model exists and is handed to each model that setImUrl
        // creates. Received messages go through deliveryData, while connect and disconnect events
        // go straight to the view.
        socketListenner = new ISocketListenner() {
            @Override
            public void onReceiveMessage(ChatBaseResponse chatBaseResponse) {
                deliveryData(chatBaseResponse);
            }

            @Override
            public void onScoketDisconnect(String msg, int code) {
                view.onRoomDisconnect(msg, code);
            }

            @Override
            public void onConnectSuccess() {
                view.onJoinRoomSuccess();
            }
        };


        // deliveryData uses this application-wide Gson instance to turn message data into response
        // objects.
        gson = Cs090Application.getInstance().getGson();


    }


    @Override
    public void setImUrl(String imUrl) {
        ws_url = imUrl;
        // Each call replaces the model with a new one for the given URL. The previous model is
        // dropped without calling its quitRoom.
        model = new ChatRoomModelImpl(socketListenner, ws_url);
    }

    @Override
    public void joinRoom(String token, String roomId) {
        // Skipped after quitRoom, or before setImUrl has created a model.
        if (!isStop) {
            if (model != null) {
                model.joinRoom(token, roomId);
            }
        }
    }

    @Override
    public void quitRoom() {
        // The flag is set before the null check, so later calls are blocked even when no model was
        // ever created.
        isStop = true;
        if (model != null) {
            model.quitRoom();
        }
    }

    @Override
    public void sendTextMessage(String text, boolean isTanmuOpen) {
        if (!isStop) {
            if (model != null) {
                model.sendTextMessage(text, isTanmuOpen);
            }
        }
    }

    @Override
    public void reconnect() {
        if (!isStop) {
            if (model != null) {
                model.reconnect();
            }
        }
    }


    /**
     * 发送礼物
     *
     * @param liveGift
     */
    @Override
    public void sendGiftMessage(LiveGift liveGift) {
        if (!isStop) {
            if (model != null) {
                model.sendGiftMessage(liveGift);
            }
        }

    }


    /**
     * Any code other than 200 goes to onSendFail with the server's message. A 200 reply has its
     * data object dispatched by message_type. Example: data {"message_type":"count"} is parsed as
     * ChatStatusResponse and sent to onGetStausMessage.
     */
    private void deliveryData(ChatBaseResponse chatBaseResponse) {
        if (chatBaseResponse != null) {
            int code = chatBaseResponse.getCode();
            String msg = chatBaseResponse.getMsg();
            if (code != 200) {
                view.onSendFail(msg, code);
            } else {
                JSONObject obj = chatBaseResponse.getData();
                String message_type = "";
                try {
                    // A missing message_type is treated as normal text. If reading it throws,
                    // message_type stays "" and the message ends up in onGetUnSupportMessage.
                    if(obj.has("message_type")){
                        message_type = obj.getString("message_type");
                    }else{
                        message_type = "normal";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // normal and barrage share ChatTextResponse and onGetTextMessage. system, join,
                // share and up_coming are also parsed as ChatTextResponse but go to their own view
                // callbacks.
                if ("gift".equals(message_type)) {
                    // 礼物
                    ChatGiftResponse cfr
                            = gson.fromJson(obj.toString(), ChatGiftResponse.class);
                    view.onGetGiftMessage(cfr);
                } else if ("normal".equals(message_type) || "barrage".equals(message_type)) {
                    // 普通文本信息
                    ChatTextResponse ctr
                            = gson.fromJson(obj.toString(), ChatTextResponse.class);
                    view.onGetTextMessage(ctr);
                } else if ("count".equals(message_type)) {
                    ChatStatusResponse csr
                            = gson.fromJson(obj.toString(), ChatStatusResponse.class);
                    view.onGetStausMessage(csr);
                } else if ("system".equals(message_type)) {
                    ChatTextResponse ctr
                            = gson.fromJson(obj.toString(), ChatTextResponse.class);
                    view.onGetSystemMessage(ctr);
                } else if ("join".equals(message_type)) {
                    ChatTextResponse ctr
                            = gson.fromJson(obj.toString(), ChatTextResponse.class);
                    view.onGetJoinMessage(ctr);
                } else if ("share".equals(message_type)) {
                    ChatTextResponse ctr
                            = gson.fromJson(obj.toString(), ChatTextResponse.class);
                    view.onGetShareMessage(ctr);
                } else if ("close".equals(message_type)) {
                    // top_count stays "" when it is absent or unreadable, and onLiveStop is still
                    // called.
                    String top_count = "";
                    if (obj.has("top_count")) {
                        try {
                            top_count = obj.getString("top_count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    view.onLiveStop(top_count);
                } else if ("up_coming".equals(message_type)) {
                    ChatTextResponse chatTextResponse
                            = gson.fromJson(obj.toString(), ChatTextResponse.class);
                    view.onGetUpComingMsg(chatTextResponse);
                } else {
                    // Any other message_type reaches this callback without its data being parsed.
                    view.onGetUnSupportMessage();
                }
            }
        }

    }

    @Override
    public void refreshToken(String token) {
        // refreshToken and sendShareMessage check only that a model exists, not isStop, so they
        // still reach the model after quitRoom.
        if (model != null) {
            model.refreshToken(token);
        }
    }

    @Override
    public void sendShareMessage() {
        if (model != null) {
            model.sendShareMessage();
        }
    }
}
