/*
 * Hands a Firebase messaging service remote messages built from bundles and checks the
 * notification it posts for each. A message with an update pair opens that address in a viewer;
 * one without opens SplashActivity. receive builds each message, delivers it and reads back the
 * notification under id 0, so each case reads the one its own message produced.
 */
package com.ixnolin.mobiletoken;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnolin.mobiletoken.data.service.FirebaseMessagingServiceHelper;
import com.ixnolin.mobiletoken.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message becomes a notification that opens the update page or the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void messageIsNotifiedAndOpensTheUpdateOrTheApp() {
        FirebaseMessagingServiceHelper service = Robolectric.setupService(FirebaseMessagingServiceHelper.class);

        // The title comes from the app name, not the message; the body and the update address are
        // taken from the message.
        Notification update = receive(service, "New version", "update", "https://example.com/app.apk");
        assertEquals(service.getString(R.string.app_name), update.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New version", update.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent view = shadowOf(update.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/app.apk"), view.getData());

        Notification plain = receive(service, "Hello");
        assertEquals("Hello", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        // With no notification part, the data pairs alone still produce a notification that opens
        // the address.
        Notification dataOnly = receive(service, null, "update", "https://example.com/app.apk");
        assertEquals(Uri.parse("https://example.com/app.apk"), shadowOf(dataOnly.contentIntent).getSavedIntent().getData());
    }

    /**
     * Hands the service a message with the data pairs, and a notification with the body unless it
     * is null, and returns what it posted.
     */
    private static Notification receive(FirebaseMessagingServiceHelper service, String body, String... data) {
        Bundle bundle = new Bundle();
        if (body != null) {
            // The message carries a notification only with these keys; without them it holds only
            // the data pairs.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", body);
        }
        // The pairs alternate key then value, so an odd count fails with an index out of bounds.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification with id 0, so each later message must replace the earlier one
        // there for the later cases to read their own.
        return shadowOf(manager).getNotification(0);
    }
}
