/*
 * Checks both ways the app signs out: the log-out button with its confirmation, and a request
 * answered 401 for a session the server does not know. Each must start the sign-in screen and
 * empty the saved session; the manual path also clears the PIN and ends the session on the server.
 */
package com.torvenor.in.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvenor.in.R;
import com.torvenor.in.ui.authenticate.AuthenticateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log-out by hand, and on HTTP 401, ends the session, clears the app's data and signs in anew. */
public class LogoutTest extends MainScreenTest {

    /**
     * A lambda cannot assign a local, so the one-slot array carries the intent out; it polls the
     * application, where the sign-in start is recorded.
     */
    private static Intent signInStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void logOutByHand() throws Exception {
        String sid = signIn("leaver@example.com");
        // A saved PIN, so the test can check logging out clears it.
        prefs.saveUserPin("1234");
        MainActivity main = start();
        main.findViewById(R.id.logout_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_positive).performClick();

        assertEquals(AuthenticateActivity.class.getName(), signInStarted().getComponent().getClassName());
        assertEquals("", prefs.getSessionId());
        assertEquals("", prefs.getUserPin());
        // The server ends the session after the screen has moved on, so this waits for it.
        waitFor(() -> !server.isSessionActive(sid));
    }

    @Test
    public void unauthorizedAnswerSignsOut() {
        // A session the server never issued, so the screen's first request is answered 401.
        prefs.saveSessionId("expired-session");
        start();
        Intent next = signInStarted();
        assertEquals(AuthenticateActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK drops the signed-out screens from the back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", prefs.getSessionId());
    }
}
