/*
 * Checks where the launch screen sends the app. Each test saves session and PIN preferences,
 * builds the splash screen, runs the main looper, and reads the class and extras of the next
 * started screen. With no session it goes to sign-in, with a session alone to the main screen, and
 * with a session and a PIN to the PIN screen in startup mode.
 */
package com.torvenor.in.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torvenor.in.AppTest;
import com.torvenor.in.ui.authenticate.AuthenticateActivity;
import com.torvenor.in.ui.main.MainActivity;
import com.torvenor.in.ui.pin.PinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The launcher routes by the saved session and PIN. */
public class SplashActivityTest extends AppTest {

    private Intent route() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This runs main-looper tasks that fall due within two seconds, so routing posted with a
        // delay has happened. If nothing was started, getNextStartedActivity returns null and the
        // caller fails on getComponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutSessionGoesToSignIn() {
        assertEquals(AuthenticateActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void withSessionAndNoPinGoesToMain() {
        prefs.saveSessionId("session-1");
        assertEquals(MainActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void withSessionAndPinAsksForPin() {
        prefs.saveSessionId("session-1");
        prefs.saveUserPin("1234");
        Intent next = route();
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pin_startup", next.getStringExtra("mode"));
    }
}
