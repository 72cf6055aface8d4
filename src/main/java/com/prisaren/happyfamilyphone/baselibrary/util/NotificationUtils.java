/*
 * Posts high-priority notifications on one channel and clears them. showNotification resolves the
 * ARouter postcard into an explicit activity intent, falls back to the app's launch intent, and
 * wraps whichever it finds in a PendingIntent keyed by the notification id. cancelAll removes
 * everything the app has posted.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;

/**
 * Push notifications whose tap opens an ARouter page.
 */
public class NotificationUtils {

    /**
     * Used both to register the channel and to build each notification. On Android O and later, a
     * notification whose channel is not registered is not shown.
     */
    private static final String CHANNEL_ID = "push_message";

    /**
     * Shows (or replaces) notification id; a tap opens the postcard's activity with its extras, or
     * the launcher page when the path has no activity route.
     */
    public static void showNotification(Postcard postcard, int id, String title, String message) {
        Context context = BaseApplication.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = null;
        try {
            // Fills in the route's destination class and flags. An unknown path or a non-activity
            // route leaves intent null, and an exception is logged rather than thrown.
            LogisticsCenter.completion(postcard);
            if (postcard.getDestination() != null && Activity.class.isAssignableFrom(postcard.getDestination())) {
                intent = new Intent(context, postcard.getDestination()).putExtras(postcard.getExtras());
                if (postcard.getFlags() > 0) {
                    intent.addFlags(postcard.getFlags());
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (intent == null) {
            // This may also be null, and then the notification is shown without a tap action.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);
        if (intent != null) {
            // NEW_TASK is needed because the context is the application, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using the id as the request code keeps each notification's PendingIntent apart, so
            // UPDATE_CURRENT only refreshes the extras of the same id's earlier intent.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    public static void cancelAll() {
        NotificationManager manager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
