/*
 * Drives the main screen and the push-message service under Robolectric against the test server.
 * It checks that an activity-feed entry and a tapped notification each end on the right document's
 * dialog. The push test follows the path a real tap takes: from the service's notification to the
 * intent it holds, into SplashActivity, then into the MainActivity that splash starts.
 */
package com.torvenor.in.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.torvenor.in.R;
import com.torvenor.in.firebase.FcmListenerService;
import com.torvenor.in.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The activity feed opens its documents; a push message opens the app on its document. */
public class NotificationsTest extends MainScreenTest {

    @Test
    public void feedEntryOpensItsDocument() throws Exception {
        signIn("feed@example.com");
        server.addDocument("feed@example.com", "quote.pdf", pdf(1));
        MainActivity main = start();
        main.findViewById(R.id.notifications_button).performClick();
        // The entry exists only because the document was added on the server before the screen
        // started and loaded its feed.
        tap(dialog("Activity"), "You uploaded quote.pdf");
        dialog("quote.pdf");
    }

    /** The tap of the notification a message leaves (each message replaces the last one's). */
    private static Intent tapOf(FcmListenerService service, RemoteMessage message) {
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getSavedIntent hands back the Intent wrapped in the notification's PendingIntent, so its
        // target and extras can be checked without sending it.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachPushMessageOpensTheAppOnItsOwnDocument() throws Exception {
        signIn("push@example.com");
        String offer = server.addDocument("push@example.com", "offer.pdf", pdf(1));
        String order = server.addDocument("push@example.com", "order.pdf", pdf(1));
        FcmListenerService service = Robolectric.setupService(FcmListenerService.class);
        // The first tap must carry its own entityId as document_id. A second message then follows,
        // so a tap that kept the first document would open the wrong one at the end.
        assertEquals(offer, tapOf(service, new RemoteMessage.Builder("app").addData("entityId", offer)
                .addData("identifier", "push@example.com").build()).getStringExtra("document_id"));
        Intent tap = tapOf(service, new RemoteMessage.Builder("app").addData("entityId", order)
                .addData("identifier", "push@example.com").build());
        // Taps go through SplashActivity rather than straight to the main screen, so the rest of
        // the test plays that hop.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // Two seconds of main-looper time are advanced, so any delayed start the splash posts has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // The main screen built from splash's intent must show order.pdf, so the second message's
        // id survived both hops.
        dialog("order.pdf");
    }
}
