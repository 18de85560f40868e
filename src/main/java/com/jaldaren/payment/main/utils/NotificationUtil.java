/*
 * Posts notifications on the "message" channel, creating the channel first on Android O and later,
 * where recreating an existing channel is a no-op. notification attaches a PendingIntent that
 * opens WebviewOuterActivity with the url and title. testNotification passes none, so tapping only
 * clears the notification because of auto-cancel.
 */
package com.jaldaren.payment.main.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jaldaren.payment.main.webh5.WebviewOuterActivity;

public class NotificationUtil {
    private static final String CHANNEL_ID = "message";

    public static void testNotification(Context context, String title, String content) {
        show(context, title, content, null);
    }

    /** 点击通知在 WebviewOuterActivity 中打开 url */
    public static void notification(Context context, String title, String content, String url) {
        // The activity is started from a PendingIntent outside any existing activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, WebviewOuterActivity.class)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("topView", "YES")
                .putExtra("IS_INNIT", false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The current time, truncated to int, is the request code, so each call gets its own
        // PendingIntent rather than overwriting the extras of another.
        show(context, title, content, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static void show(Context context, String title, String content, PendingIntent contentIntent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // The id also comes from the clock, so each notification stays separate instead of
        // replacing the last one.
        nm.notify((int) System.currentTimeMillis(), builder.build());
    }
}
