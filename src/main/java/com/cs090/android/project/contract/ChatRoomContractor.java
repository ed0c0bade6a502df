/*
 * Defines the chat room interfaces: the Presenter takes room and message commands, the Model
 * carries them over the connection, and the View receives incoming messages and connection state.
 */
package com.cs090.android.project.contract;

import com.cs090.android.activity.live.base.ChatGiftResponse;
import com.cs090.android.activity.live.base.ChatStatusResponse;
import com.cs090.android.activity.live.base.ChatTextResponse;
import com.cs090.android.entity.LiveGift;

public class ChatRoomContractor {

    public interface Presenter{
        void joinRoom(String token, String roomId);
        void quitRoom();
        void reconnect();    //重连
        void sendTextMessage(String content, boolean isTimeLock);//发送文本消息
        void sendGiftMessage(LiveGift liveGift); //发送礼物消息
        void refreshToken(String newToken);
        /**
         * Has no Model counterpart; ChatRoomModelImpl takes the socket address in its constructor
         * instead.
         */
        void setImUrl(String url);  // 设置socket的地址
        void sendShareMessage();
    }
    /**
     * Same operations as Presenter except setImUrl; ChatRoomModelImpl implements it.
     */
    public interface Model{
        void joinRoom(String token, String roomId);
        void quitRoom();
        void reconnect();    //重连
        /**
         * ChatRoomModelImpl sends type barrage when isTimeLock is true and type normal when it is
         * false.
         */
        void sendTextMessage(String content, boolean isTimeLock);//发送文本消息
        void sendGiftMessage(LiveGift liveGift); //发送礼物消息
        void refreshToken(String newToken);
        void sendShareMessage();//发送分享消息
    }
    public interface View{
        void onGetTextMessage(ChatTextResponse chatTextResponse); //获取文本消息
        void onGetJoinMessage(ChatTextResponse chatTextResponse);//获取join消息
        void onGetUpComingMsg(ChatTextResponse chatTextResponse);//获取即将开始消息
        void onGetGiftMessage(ChatGiftResponse chatGiftResponse);//获取礼物消息
        void onGetStausMessage(ChatStatusResponse ChatStatusResponse);//获取状态消息
        void onGetShareMessage(ChatTextResponse chatTextResponse);//获取分享消息
        void onGetSystemMessage(ChatTextResponse chatTextResponse);//获取系统消息
        void onGetUnSupportMessage();//获取不支持的消息
        void onJoinRoomSuccess();//加入房间成功
        void onJoinRoomFail();//加入房间失败
        void onLiveStop(String reason);//直播结束
        /**
         * Carries a reason text and a numeric code for a message that could not be sent.
         */
        void onSendFail(String reason,int errorcode);//发送失败
        void onRoomDisconnect(String reason,int errorCode); //长连接断开连接
    }
}
