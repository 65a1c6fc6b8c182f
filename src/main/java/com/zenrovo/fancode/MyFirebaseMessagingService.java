/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and receives
 * refreshed registration tokens. A message's notification payload and its data payload are each
 * shown through their own builder. Both post on CHANNEL_ID with notification id 0, so a message
 * carrying both leaves only the data-driven one visible. createChannel is also called by
 * NotificationService, so both services post on the same channel.
 */
package com.zenrovo.fancode;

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

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrovo.fancode.views.ArticleDetailsActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    private static final String TAG = "FCM Service";
    static final String CHANNEL_ID = "notify_channel";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String title="";
        try {
            // getNotification is null for data-only messages.
            if (remoteMessage.getNotification() != null) {
                String message = remoteMessage.getNotification().getBody();
                title = remoteMessage.getNotification().getTitle();
                showNotification(title, message);
            }
            if (remoteMessage.getData().size() > 0) {
                // Map values are passed through as they are, so a missing "title" or "text"
                // reaches the builder as null.
                showCustomNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("text"),remoteMessage.getData());
            }
        } catch (Exception e) {
            // Everything is caught, so a bad message is logged instead of being thrown out of the
            // messaging callback.
            Log.e(TAG, "notification not posted", e);
        }
    }
    public void showCustomNotification(String title, String text, Map<String,String> data) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        Uri res = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(res);
        Intent intentClick = new Intent(this, SplashScreen.class);
        // A data message without "type" opens SplashScreen too. ORDER opens its article by "id", as
        // the app's share link does.
        String type = data.get("type");
        if ("ORDER".equals(type)) {
            intentClick = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.article-share.example/article?id=" + data.get("id")), this, ArticleDetailsActivity.class);
        }

        // Request code 0 with FLAG_ONE_SHOT keeps this PendingIntent separate from
        // showNotification's, which uses code 1, and lets the tap intent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intentClick, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        createChannel(notificationManager);
        // Id 0 replaces whatever this service last posted, so only the latest message stays in the
        // shade.
        notificationManager.notify(0, notificationBuilder.build());
    }

    public void showNotification(String title, String text) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        Uri res = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(res);
        Intent intentClick = new Intent(this, SplashScreen.class);

        // FLAG_UPDATE_CURRENT reuses the PendingIntent for code 1 and refreshes its extras each
        // time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(notificationManager);
        notificationManager.notify(0, notificationBuilder.build());
    }
    /**
     * Creates CHANNEL_ID, the channel every notification of the app posts on, where it is missing.
     * Channels exist only from Android O on; builders take the id when they are made.
     */
    static void createChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel id keeps the settings the user has changed. On O and
            // later the channel's low importance decides the sound, so the builder's sound is not
            // played there.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "CHANNEL_NAME", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public void onNewToken(String s) {
        // Each refreshed token is logged in full at debug level.
        super.onNewToken(s);
        Log.d(TAG, "Refreshed token: " + s);

        sendRegistrationToServer(s);
    }

    // Currently does nothing with the token
    private void sendRegistrationToServer(String token) {
    }
}
