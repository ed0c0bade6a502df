/*
 * Callback through which the send listener passes a sent image message onward.
 */
package com.cs090.android.activity.conversation.listenner;

import io.rong.message.ImageMessage;

public interface IRMSendImageBack {
    public void onImageMessageBack(ImageMessage message);
}
