/*
 * Passes outgoing messages through untouched. After a successful send, it forwards image messages
 * that have a remote Uri to whichever callback is registered. The callback is a single field, so
 * registering a new one replaces the old one and unregistering clears it.
 */
package com.cs090.android.activity.conversation.listenner;

import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * The send listener registered with RongIM. Text goes out unchanged; once RongCloud has sent
 * an image (so it has a remote address), the image is handed to the open conversation
 * (ConversationFragmentEx, through IRMSendImageBack), which also sends it through the app's
 * own server. The conversation registers itself when it opens and unregisters when it closes.
 */
public class RongIMSendMessageListener implements RongIM.OnSendMessageListener {

    private static final String TAG = "RMSendMessage";
    private IRMSendImageBack irmSendImageBack;

    public void setIrmSendImageBack(IRMSendImageBack irmSendImageBack) {
        this.irmSendImageBack = irmSendImageBack;
    }

    public void unRigisterListenner() {
        this.irmSendImageBack = null;
    }

    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // A non-null error code means the send failed, and nothing is forwarded.
        if (sentMessageErrorCode != null) {
            Log.d(TAG, "onSent error: " + sentMessageErrorCode);
            return false;
        }
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            // Images without a remote Uri are skipped, as is everything when no conversation is
            // registered.
            if (irmSendImageBack != null && imageMessage.getRemoteUri() != null) {
                irmSendImageBack.onImageMessageBack(imageMessage);
            }
        }
        return false;
    }
}
