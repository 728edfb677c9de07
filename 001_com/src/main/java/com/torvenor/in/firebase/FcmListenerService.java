/*
 * Turns each incoming Firebase Cloud Messaging message into one system notification that opens
 * SplashActivity when tapped. onMessageReceived reads either the data payload or the notification
 * payload into the intent extras and the two text fields. It then wraps the intent in a
 * PendingIntent, creates the channel on Android O and later, and posts the notification.
 */
package com.torvenor.in.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.squareup.otto.Bus;
import com.torvenor.in.R;
import com.torvenor.in.ui.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import javax.inject.Inject;

public class FcmListenerService extends FirebaseMessagingService {

    @Inject
    Bus eventBus;

    /**
     * Both text fields are filled during each message before they are read. A message with neither
     * payload leaves them as the previous message set them, or null on the first message this
     * instance handles.
     */
    private String notificationBody;
    private String notificationTitle;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //presence of 'data' indicates a document notification
        //presence of 'notification' indicates a general notification
        Map<String, String> data = remoteMessage.getData();
        // CLEAR_TOP with SINGLE_TOP reuses a SplashActivity already at the top of the task instead
        // of stacking a second one.
        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The data payload wins: a message carrying both payloads is treated as a document
        // notification, and its notification title and body are dropped.
        if (data.size() > 0) {
            final String entityId = data.get("entityId");
            final String identifier = data.get("identifier");

            // The "notification" mode is what SplashActivity.startNextActivity checks before
            // forwarding document_id to MainActivity. Missing keys become null extras.
            i.putExtra("mode", "notification");
            i.putExtra("document_id", entityId);
            i.putExtra("identifier", identifier);
            notificationTitle = "Torvenor Notification";
            notificationBody = "You got a Torvenor Notification";
        } else if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            i.putExtra("mode", "push_notification");
            notificationTitle = notification.getTitle();
            notificationBody = notification.getBody();
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent.
        // A newer message replaces the extras, so an older notification still on screen opens with
        // the latest extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // On O and later, creating a channel that already exists only updates its name and
        // description. The importance, lights and vibration set below take effect only the first
        // time.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("some_channel_id", "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(notificationTitle);
            notificationChannel.enableLights(true);
            // Pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            mNotificationManager.createNotificationChannel(notificationChannel);

        }

        String CHANNEL_ID = "some_channel_id";
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_torvenor_blue)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationBody)
                        .setContentIntent(pendingIntent)
                        .setSound(soundUri)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();
        // Id 1 is fixed, so each new notification replaces the one before it.
        mNotificationManager.notify(1, notification);
    }

    @Override
    public void onNewToken(String s) {
    }
}
