/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification titled with the
 * app name. On Android O and later it first registers the channel the builder targets. A data
 * payload with an update key makes a tap open that URL, and a message with no data opens
 * SplashActivity and shows the notification body.
 */
package com.ixnolin.mobiletoken.data.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.splash.SplashActivity;

public class FirebaseMessagingServiceHelper extends FirebaseMessagingService {

    /**
     * Must match the channel created in createNotificationChannel, because on Android O and later
     * a notification posted to an unregistered channel is not shown.
     */
    private static final String CHANNEL_ID = "1";
    private static final String CHANNEL_NAME = "Default Channel";
    private static final String CHANNEL_DESCRIPTION = "This is default channel";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // This runs for every message; creating a channel whose id already exists does not add a
        // second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApp.getInstance().getApplicationContext(), CHANNEL_ID);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setContentTitle(MyApp.getInstance().getApplicationContext().getString(R.string.app_name))
                .setSound(defaultSoundUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.splash_logo);
            builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorSecondary));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        // A data message without an update key sets neither text nor a tap action, so it shows
        // only the title.
        if (remoteMessage.getData().size() > 0) {
            if (remoteMessage.getData().containsKey("update")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(remoteMessage.getData().get("update")));
                pendingIntent = PendingIntent.getActivity(MyApp.getInstance().getApplicationContext(), 0, intent, 0);
                // getNotification() is null for data-only messages, which get no content text.
                builder.setContentIntent(pendingIntent);
                if (remoteMessage.getNotification() != null)
                    builder.setContentText(remoteMessage.getNotification().getBody());
            }
        } else {
            // CLEAR_TOP closes any activities above an existing SplashActivity in the task, and
            // FLAG_ONE_SHOT lets the tap intent be used only once.
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentText(remoteMessage.getNotification().getBody()).setContentIntent(pendingIntent);
        }
        Notification notification = builder.build();

        if (notification != null) {
            // The fixed id 0 means each new notification replaces the previous one instead of
            // adding another.
            manager.notify(0, notification);
        }


    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(CHANNEL_DESCRIPTION);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }
}
