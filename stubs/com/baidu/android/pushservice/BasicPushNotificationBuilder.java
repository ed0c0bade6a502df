// Plain stand-in for the Baidu push SDK's BasicPushNotificationBuilder: the default notification look.
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder extends PushNotificationBuilder {
}
