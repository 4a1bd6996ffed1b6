/*
 * Turns each push message into its own system notification, creating the channel first on Android
 * 8 and later. A per-process counter gives every notification a new id, which is also used as the
 * pending intent's request code.
 */
package com.lormedex.feizao.common.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lormedex.feizao.R;

/**
 * Shows a push message as a notification; touching it opens the app (its launcher screen), with
 * the message's url as the extra "url".
 */
public class PushMessageHandler {
    static final String CHANNEL_ID = "push";
    private static int nextId = 1;

    public void handle(Context context, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists doesn't add a second one, so doing it for
        // every message creates only one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            open = new Intent();
        }
        open.putExtra("url", message.url);
        // Distinct request codes keep each PendingIntent separate, so FLAG_UPDATE_CURRENT can't
        // overwrite an earlier notification's url extra with a later one. The counter starts again
        // at 1 in a new process.
        int id = nextId++;
        PendingIntent pending = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_social_live)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
    }
}
