// Plain stand-in for the Baidu push SDK's PushManager: no push server; startWork binds at once with local ids and tells the app's receiver.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "baidu_push_stand_in";

    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND)
                .putExtra(PushConstants.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 1);
        } else {
            sp.edit().putBoolean("enabled", true).apply();
            intent.putExtra(PushConstants.EXTRA_APP_ID, localId(sp, "app_id"))
                    .putExtra(PushConstants.EXTRA_USER_ID, localId(sp, "user_id"))
                    .putExtra(PushConstants.EXTRA_CHANNEL_ID, localId(sp, "channel_id"));
        }
        deliver(app, intent);
    }

    /** As the platform does for a receiver declared in the manifest: a new instance for each broadcast. */
    private static void deliver(final Context app, final Intent intent) {
        // Only receivers declared in the manifest are reached. A receiver registered at run time
        // with registerReceiver never gets the bind, unlike with a real broadcast.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                final BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(app, intent);
                    }
                });
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Only sets the stored enabled flag. The real SDK's resumeWork also restarts the push service.
     */
    public static void resumeWork(Context context) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("enabled", true).apply();
    }

    public static boolean isPushEnabled(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("enabled", false);
    }

    /** No notification is ever shown here, so the builder is not kept. */
    public static void setDefaultNotificationBuilder(Context context, PushNotificationBuilder builder) {
    }

    private static String localId(SharedPreferences sp, String key) {
        String id = sp.getString(key, null);
        if (id == null) {
            id = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            sp.edit().putString(key, id).apply();
        }
        return id;
    }
}
