/*
 * Callback contract through which socket code reports each received chat message, a successful
 * connection, and a disconnect with a reason text and an integer error type.
 */
package com.cs090.android.activity.live.listenner;

import com.cs090.android.activity.live.base.ChatBaseResponse;

/**
 * **********************************************
 * Class Description: [调用Socket接口返回处理的信息]
 * *********************************************
 */
public interface ISocketListenner {
    public void onReceiveMessage(ChatBaseResponse message);

    public void onConnectSuccess();

    public void onScoketDisconnect(String reason, int errorType);
}
