/*
 * Drives the sign-in screen step by step. Typing an identifier and pressing the fab gets the
 * server's reply. The test then fills the password, code, birth-date and terms fields and presses
 * the fab again. Every helper works on the one activity that is built before each test, and each
 * click idles the main looper. waitFor polls until the reply appears as a toast, a started screen
 * or a new view. Success is checked on both sides: the main screen must start, the saved session
 * must be active on the server, and the server's user must hold the new password or birth date.
 */
package com.torvenor.in.ui.authenticate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.torvenor.in.AppTest;
import com.torvenor.in.R;
import com.torvenor.in.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** Sign-up, log-in, password reset and Google sign-in through the sign-in screen. */
public class AuthenticateActivityTest extends AppTest {

    /**
     * This activity is built fresh for each test by open(), and all the helpers below look up
     * views in it.
     */
    private AuthenticateActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private int red() {
        // Resolved to a colour int so it can be compared directly with getCurrentTextColor() on a
        // refused field.
        return ContextCompat.getColor(activity, R.color.red);
    }

    /** Clicks and lets the main looper run (the bindings take one click a frame). */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the identifier, presses the fab, waits for the next step and ticks its terms. */
    private void enterIdentifier(String identifier) {
        type(R.id.identifier, identifier);
        click(R.id.fab);
        // findViewById returns null until the next step's views are in the layout, so this waits
        // for the reply to the identifier.
        waitFor(() -> activity.findViewById(R.id.password) != null);
        // This helper ticks the terms box on every path, for sign-up and log-in alike.
        activity.findViewById(R.id.checkbox).performClick();
    }

    /** Presses the fab and waits until the main screen is started. */
    private void submitAndAwaitMain() {
        click(R.id.fab);
        // peek leaves the intent in the queue, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The session id the screen saved must also be live on the server, so an id that was saved
        // but never accepted fails here.
        assertTrue(server.isSessionActive(prefs.getSessionId()));
    }

    @Test
    public void signUpWithEmail() {
        enterIdentifier("new.user@example.com");
        // Reads back the code the server issued for this identifier when the fab was pressed in
        // enterIdentifier.
        type(R.id.security_code, server.lastCodeFor("new.user@example.com"));
        type(R.id.password, "short");
        // The first submit uses a 5-character password and must produce the length toast. The test
        // then retypes only the password and submits again.
        click(R.id.fab);
        assertEquals("Password must be at least 8 characters", ShadowToast.getTextOfLatestToast());
        type(R.id.password, "secret-pass");
        submitAndAwaitMain();
        assertTrue(server.user("new.user@example.com").checkPassword("secret-pass"));
        assertEquals("new.user@example.com", prefs.getUserEmail());
    }

    @Test
    public void signUpWithMobileAsksForBirthDate() {
        // A ten-digit identifier takes the mobile path, and on that path the birth-date row is
        // shown even during sign-up.
        enterIdentifier("9876500001");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dob_layout).getVisibility());
        type(R.id.security_code, server.lastCodeFor("9876500001"));
        type(R.id.password, "secret-pass");
        // Day 07 and month 03 are stored on the user as one string, day first: "0703".
        type(R.id.birth_date, "07");
        type(R.id.birth_month, "03");
        submitAndAwaitMain();
        assertEquals("0703", server.user("9876500001").dob);
        assertEquals("9876500001", prefs.getUserMobile());
    }

    @Test
    public void invalidIdentifierIsRefusedOnScreen() {
        type(R.id.identifier, "not-an-address");
        click(R.id.fab);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a valid email address or mobile number", ShadowToast.getTextOfLatestToast());
        // A refused identifier shows three signs: its text turns red, the next-step container
        // stays hidden, and the server holds no code for it.
        assertEquals(red(), ((EditText) activity.findViewById(R.id.identifier)).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertNull(server.lastCodeFor("not-an-address"));
    }

    @Test
    public void existingUserLogsIn() {
        // The third argument uses the same day-then-month form, so the day 15 and month 08 typed
        // below match it.
        server.createUser("9876500002", "right-pass", "1508");
        enterIdentifier("9876500002");
        // An existing user is asked for no security code and is offered the reset-password link
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.security_code).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_reset_password).getVisibility());
        type(R.id.password, "right-pass");
        type(R.id.birth_date, "15");
        type(R.id.birth_month, "08");
        submitAndAwaitMain();
    }

    @Test
    public void wrongPasswordOrBirthDateShowsTheServersMessage() {
        server.createUser("9876500003", "right-pass", "1508");
        enterIdentifier("9876500003");
        type(R.id.password, "right-pass");
        // The password is right but the day is 16 against the stored 1508. The server's message is
        // shown as it comes, and the day field turns red.
        type(R.id.birth_date, "16");
        type(R.id.birth_month, "08");
        click(R.id.fab);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The birth date does not match", ShadowToast.getTextOfLatestToast());
        assertEquals(red(), ((EditText) activity.findViewById(R.id.birth_date)).getCurrentTextColor());

        // Now the password is wrong and the day is correct. The month 08 is left over from the
        // first try.
        type(R.id.password, "wrong-pass");
        type(R.id.birth_date, "15");
        click(R.id.fab);
        // Waiting for a count of two toasts, rather than for any toast, makes sure the second
        // reply has arrived before its message is read.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("The mobile number or password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(red(), ((EditText) activity.findViewById(R.id.password)).getCurrentTextColor());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither refusal starts a screen or saves a session. The saved session reads back as an
        // empty string, not null.
        assertEquals("", prefs.getSessionId());
    }

    @Test
    public void forgotPasswordResetsAndLogsIn() {
        server.createUser("reset.me@example.com", "old-password");
        enterIdentifier("reset.me@example.com");
        // The reset link turns the log-in step into a code step, so the test waits for the code
        // field to show and then clicks the terms box for that step.
        click(R.id.txt_reset_password);
        waitFor(() -> activity.findViewById(R.id.security_code).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.checkbox).performClick();
        type(R.id.security_code, server.lastCodeFor("reset.me@example.com"));
        type(R.id.password, "new-password");
        submitAndAwaitMain();
        assertTrue(server.user("reset.me@example.com").checkPassword("new-password"));
    }

    /**
     * Presses the Google button and answers as Google's sign-in screen does, with the account
     * parcelled under "googleSignInAccount".
     */
    private void signInWithGoogle(String idToken) {
        click(R.id.google_button);
        // Takes the intent the screen started for Google's sign-in and answers it with RESULT_OK
        // and the parcelled account.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        Intent result = new Intent().putExtra("googleSignInAccount", googleAccount(idToken));
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, result);
    }

    @Test
    public void googleSignInLogsInWithTheIdToken() {
        signInWithGoogle("google-id-token-1");
        // Google sign-in ends the same way as password sign-in: the main screen starts and an
        // active session is saved.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.isSessionActive(prefs.getSessionId()));
    }

    @Test
    public void refusedGoogleSignInShowsTheServersMessageAndNoPasswordStep() {
        // The token has three dot-separated parts, and the middle one is the unpadded URL-safe
        // Base64 of a payload whose exp is 1 second after the epoch, so the token has expired.
        String expired = "{\"email\":\"someone@example.com\",\"exp\":1}";
        signInWithGoogle("e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(expired.getBytes()) + ".sig");
        // The wait ends on either a toast or a visible password step. An unwanted password step
        // therefore fails the assertions below rather than timing out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || activity.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals("The sign-in token has expired", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertEquals("", prefs.getSessionId());
    }

    /** An account as Google Play services parcels it: id, id token and email. */
    private static GoogleSignInAccount googleAccount(String idToken) {
        Parcel parcel = Parcel.obtain();
        // Writes a SafeParcelable object: a header, then fields 1 to 4 (an int of 3, the id, the
        // id token and the email), then finishObjectHeader fills in the object's length.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, "1234567890", false);
        SafeParcelWriter.writeString(parcel, 3, idToken, false);
        SafeParcelWriter.writeString(parcel, 4, "someone@example.com", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewinds the parcel so CREATOR reads from the header just written. The parcel is recycled
        // only after the account has been built from it.
        parcel.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return account;
    }
}
