// Plain stand-in for the Baidu push SDK's PushMessageReceiver: hands the broadcasts of its manifest entry to the
// app's receiver: the local bind broadcast of PushManager to onBind, a notification that arrived (RECEIVE with
// method METHOD_NOTIFICATION_ARRIVED) to onNotificationArrived, a tapped one (action notification.CLICK) to
// onNotificationClicked and a pass-through message (action MESSAGE) to onMessage, each with its extras.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
        String title = intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE);
        String description = intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_DESCRIPTION);
        String customContent = intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT);
        if (PushConstants.ACTION_RECEIVE.equals(intent.getAction()) && PushConstants.METHOD_BIND.equals(method)) {
            onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0),
                    intent.getStringExtra(PushConstants.EXTRA_APP_ID),
                    intent.getStringExtra(PushConstants.EXTRA_USER_ID),
                    intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID),
                    intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID));
        } else if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())
                && PushConstants.METHOD_NOTIFICATION_ARRIVED.equals(method)) {
            onNotificationArrived(context, title, description, customContent);
        } else if (PushConstants.ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            onNotificationClicked(context, title, description, customContent);
        } else if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra(PushConstants.EXTRA_MESSAGE), customContent);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    /**
     * This stub never calls it, because onReceive only dispatches bind, notification and message
     * broadcasts. The real SDK calls it after an unbind request.
     */
    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
