/*
 * Posts one fixed promotional notification each time the service receives an intent, ignoring the
 * intent's contents. A tap on it opens SplashScreen. It goes out on the channel from
 * MyFirebaseMessagingService.createChannel, under a fixed id, so a new one replaces the last.
 */
package com.zenrovo.fancode;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class NotificationService extends IntentService {


    /**
     * Differs from the id 0 used by MyFirebaseMessagingService, so this notification does not
     * replace those.
     */
    private static int NOTIFICATION_ID = 1;
    Notification notification;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;


    /**
     * The system creates this service from the manifest through the no-argument constructor.
     */
    public NotificationService() {
        super("NotificationService");
    }

    /**
     * The name is used for IntentService's worker thread.
     */
    public NotificationService(String name) {
        super(name);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = this.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent myIntent = new Intent(this, SplashScreen.class);
        Bundle bundle = new Bundle();
        bundle.putString("test", "test");
        myIntent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT refreshes the "test" extra on an existing PendingIntent for request
        // code 0.
        pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = this.getResources();

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        notification = new NotificationCompat.Builder(this, MyFirebaseMessagingService.CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(res,R.drawable.logo))
                .setTicker("ticker value")
                .setAutoCancel(true)
                .setPriority(8)
                .setSound(soundUri)
                .setContentTitle("Panther 11")
                .setContentText("Build your team and win prizes")
                .build();

        // Flags and defaults are OR'd onto the built object, so the builder's own bits are kept.
        notification.flags |= Notification.FLAG_AUTO_CANCEL|Notification.FLAG_SHOW_LIGHTS;

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.ledARGB = 0xffffa500;
        // The LED stays on 800 ms and off 1000 ms in each blink cycle.
        notification.ledOnMS = 800;
        notification.ledOffMS = 1000;
        // Fetched again from the service context, replacing the manager taken from the application
        // context above.
        notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later the channel must exist before notify, or the notification is not
        // shown.
        MyFirebaseMessagingService.createChannel(notificationManager);
        notificationManager.notify(NOTIFICATION_ID, notification);

        Log.i("notif","Notifications sent.");

    }
}
