/*
 * Logs each incoming Rong message by content type: the text of text and rich-content messages, the
 * remote URI of images and the URI of voice messages. It returns false for every message, leaving
 * Rong's default notification in place, and keeps no state between calls.
 */
package com.cs090.android.activity.conversation.listenner;

import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

// 消息监听器
public class RongIMReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    private static String TAG = "RMReceiveMessage";
    public RongIMReceiveMessageListener(){

    }
    // 收到消息后执行
    @Override
    public boolean onReceived(Message message, int i) {
        // The instanceof checks run in order and the first match wins; any other content type gets
        // only a generic log line.
        MessageContent messageContent = message.getContent();

        if (messageContent instanceof TextMessage) {// 文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Log.d(TAG,"onReceive-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {// 图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            // 从服务器端获取的图片
            Log.d(TAG,"onReceive-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {// 语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            // The voice URI is turned into a string for the log.
            Log.d(TAG,"onReceive-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {// 图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG,"onReceive-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG,"onReceive-其他消息，自己来判断处理");
        }

        return false;// 返回 false 表示使用默认通知, 返回 true 表示覆盖默认通知.

    }


}
