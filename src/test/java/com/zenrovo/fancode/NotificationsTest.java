/*
 * Hands push messages straight to MyFirebaseMessagingService and starts NotificationService, then
 * reads what was posted through Robolectric's shadow NotificationManager. latest and shown reduce
 * a posted notification to its channel, title, text and the activity its tap opens, so each case
 * compares one string. The push cases cover a notification payload, a data payload with no type,
 * an ORDER type carrying an article id, and another type.
 */
package com.zenrovo.fancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zenrovo.fancode.views.ArticleDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** FCM messages handed to MyFirebaseMessagingService as Firebase would, and NotificationService started with an intent. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Takes the first entry the shadow manager lists and checks that it was posted on
     * notify_channel, so every comparison also checks the channel.
     */
    private static Notification latest() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("notify_channel", n.getChannelId());
        return n;
    }

    /** "title | text -> activity" of the latest notification. */
    private static String shown() {
        // The activity name comes from the intent saved in the content PendingIntent, that is,
        // what a tap would start.
        Notification n = latest();
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                + " -> " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /**
     * Builds a data payload with title Goal and text 2-1; a null type leaves the type key out
     * altogether.
     */
    private static Map<String, String> data(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Goal");
        data.put("text", "2-1");
        if (type != null) data.put("type", type);
        return data;
    }

    @Test
    public void pushMessagesPostNotifications() throws Exception {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        String splash = SplashScreen.class.getName();

        // A message with no data map shows its own title and body, and a tap opens SplashScreen.
        fcm.onMessageReceived(new RemoteMessage(null, "Kick-off", "Match starts"));
        assertEquals("Kick-off | Match starts -> " + splash, shown());

        // A data payload without a type also opens SplashScreen and takes its title and text from
        // the map.
        fcm.onMessageReceived(new RemoteMessage(data(null), null, null));
        assertEquals("Goal | 2-1 -> " + splash, shown());
        Map<String, String> order = data("ORDER");
        // An ORDER message opens the article whose id it carries, so a real article is posted
        // first for a newly registered author.
        order.put("id", ReadingTest.post(TestSupport.register("Reporter", "secret1").getUser(), "cricket", "Derby", null).getId());
        fcm.onMessageReceived(new RemoteMessage(order, null, null));
        assertEquals("Goal | 2-1 -> " + ArticleDetailsActivity.class.getName(), shown());
        // Building ArticleDetailsActivity from the saved intent and waiting for the title Derby
        // shows that the id alone is enough to load the article.
        ArticleDetailsActivity details = Robolectric.buildActivity(ArticleDetailsActivity.class, shadowOf(latest().contentIntent).getSavedIntent()).setup().get();
        TestSupport.idleUntil(() -> "Derby".equals(((TextView) details.findViewById(R.id.tvTitle)).getText().toString()));
        // Any other type, here NEWS, falls back to SplashScreen.
        fcm.onMessageReceived(new RemoteMessage(data("NEWS"), null, null));
        assertEquals("Goal | 2-1 -> " + splash, shown());

        // A new token is only logged; the check looks for it in the first entry under the FCM
        // Service tag.
        fcm.onNewToken("tok-42");
        assertTrue(ShadowLog.getLogsForTag("FCM Service").get(0).msg.contains("tok-42"));
    }

    @Test
    public void notificationServicePostsItsNotification() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NotificationService.class);
        // startCommand(0, 1) delivers the start intent with no flags and start id 1; the
        // notification can be posted later, so the test idles until one exists.
        NotificationService service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1).get();
        TestSupport.idleUntil(() -> !shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertEquals("Panther 11 | Build your team and win prizes -> " + SplashScreen.class.getName(), shown());
    }
}
