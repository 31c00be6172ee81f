/*
 * Feeds RemoteMessage objects built from Bundles into NotificationsService.onMessageReceived and
 * reads the posted notifications back through Robolectric's shadow NotificationManager. It checks
 * the channel, title, text and the PendingIntent that opens WelcomeActivity with the message's
 * data as extras. It also covers the preference that turns notifications off, two messages before
 * a tap, and a message with no notification keys.
 */
package com.drareno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drareno.WelcomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest {

    /**
     * Puts the title and body under the gcm.n.* keys RemoteMessage reads its notification part
     * from, with gcm.n.e set to "1"; key and value form a data entry.
     */
    private static RemoteMessage message(String title, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", "Ya puedes verlo");
        bundle.putString(key, value);
        return new RemoteMessage(bundle);
    }

    /**
     * Delivers the fixed "Nuevo canal" message carrying id=42 and returns the manager to inspect.
     */
    private static NotificationManager deliver(NotificationsService service) {
        service.onMessageReceived(message("Nuevo canal", "id", "42"));
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageWithDataPostsANotificationOpeningWelcomeWithTheData() {
        NotificationManager manager = deliver(Robolectric.setupService(NotificationsService.class));
        // Reads the notification posted under id 0 with no tag.
        Notification notification = shadowOf(manager).getNotification(0);
        // Shown on target SDK 34 only on a channel that exists.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("Nuevo canal", shadowOf(notification).getContentTitle());
        assertEquals("Ya puedes verlo", shadowOf(notification).getContentText());
        // getSavedIntent exposes the Intent inside the PendingIntent, so its target class and
        // extras can be checked.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("id"));
    }

    @Test
    public void noneWithNotificationsOff() {
        NotificationsService service = Robolectric.setupService(NotificationsService.class);
        // commit writes synchronously, so the service already reads false under "notifications" in
        // the "pref" file when the message arrives.
        service.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("notifications", false).commit();
        assertTrue(shadowOf(deliver(service)).getAllNotifications().isEmpty());
    }

    @Test
    public void aSecondMessageBeforeTheTapOpensWithItsOwnData() {
        NotificationsService service = Robolectric.setupService(NotificationsService.class);
        // The second message replaces the first under id 0, and its intent must carry id=42, so
        // extras from the earlier PendingIntent must not be reused.
        service.onMessageReceived(message("Serie", "msg_2", "31"));
        NotificationManager manager = deliver(service);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Nuevo canal", shadowOf(notification).getContentTitle());
        assertEquals("42", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void aDataOnlyMessageStillOpensWelcomeWithItsData() {
        // With no gcm.n.* keys the message has no notification part, yet a notification must still
        // be posted carrying msg_2=31.
        Bundle bundle = new Bundle();
        bundle.putString("msg_2", "31");
        NotificationsService service = Robolectric.setupService(NotificationsService.class);
        service.onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("31", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("msg_2"));
    }
}
