// Plain stand-in for the Baidu push SDK's PushNotificationBuilder: how a push notification would look.
package com.baidu.android.pushservice;

public abstract class PushNotificationBuilder {
}
