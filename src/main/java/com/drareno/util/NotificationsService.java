package com.drareno.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drareno.R;
import com.drareno.WelcomeActivity;

import java.util.Map;

/**
 * Turns incoming push messages into a local notification that opens WelcomeActivity.
 */
public class NotificationsService extends FirebaseMessagingService {

    public static final String CHANNEL_ID = "notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message may carry only data, with no notification part.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null)
            Log.e("NOTIFICACIONES", notification.getBody());

        Map<String, String> data = remoteMessage.getData();
        // The default is true, so notifications show until the user turns the "notifications"
        // preference off. Read from the settings' own file: a push may start the process with no
        // screen having opened it.
        if (getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("notifications", true)) {
            String body = notification != null ? notification.getBody() : null;
            String title = notification != null ? notification.getTitle() : null;
            Intent intent = new Intent(this, WelcomeActivity.class);
            // If WelcomeActivity is already in the task, the activities above it are closed
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Holds the local receipt time in milliseconds, not the time the server sent the
            // message.
            intent.putExtra("google.sent_time", System.currentTimeMillis());
            // Every data payload pair is copied as a string extra, so the opened activity can read
            // the message's data.
            for (Map.Entry<String, String> e : data.entrySet())
                intent.putExtra(e.getKey(), e.getValue());
            // Request code 0 with FLAG_ONE_SHOT means the intent can be sent only once;
            // FLAG_UPDATE_CURRENT gives a still-pending one this message's extras. Android 12 and
            // later require the intent's mutability to be stated.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.logo)
                            .setColor(ContextCompat.getColor(this, android.R.color.black))
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Since Android 8 a notification without a channel is dropped; creating an existing
            // channel again changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.pref_notifications_title), NotificationManager.IMPORTANCE_DEFAULT));
            }

            // The notification id is fixed at 0, so each new message replaces the previous
            // notification rather than adding another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }
}
