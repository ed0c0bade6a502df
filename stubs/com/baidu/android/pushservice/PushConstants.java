// Plain stand-in for the Baidu push SDK's PushConstants: the login type and the broadcasts its receiver gets
// (the local bind broadcast; a notification arrived, tapped; a message) with their extras.
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_BIND = "method_bind";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_APP_ID = "app_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String METHOD_NOTIFICATION_ARRIVED = "method_notification_arrived";
    static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    static final String EXTRA_NOTIFICATION_DESCRIPTION = "notification_description";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_MESSAGE = "message";
}
