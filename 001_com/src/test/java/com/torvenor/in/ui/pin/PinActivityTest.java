/*
 * Exercises PinActivity in the modes chosen by its "mode" extra (pin_set, pin_confirm,
 * pin_startup, pin_change). Each test clicks the on-screen digit buttons, then reads the status
 * text and the activity started next. The saved PIN is read back through AppTest's prefs: the
 * tests show it is not kept as typed, and only isUserPin matches it against digits. Every click is
 * followed by a looper idle, so the screen has handled one digit before the next arrives.
 */
package com.torvenor.in.ui.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torvenor.in.AppTest;
import com.torvenor.in.R;
import com.torvenor.in.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The PIN lock is set and confirmed, checked at start and changed. */
public class PinActivityTest extends AppTest {

    /**
     * The array is indexed by digit value, so DIGITS[7] is the button for 7; press depends on this
     * order.
     */
    private static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    private static PinActivity open(Intent intent) {
        return Robolectric.buildActivity(PinActivity.class, intent).setup().get();
    }

    private static PinActivity open(String mode) {
        return open(new Intent(RuntimeEnvironment.getApplication(), PinActivity.class).putExtra("mode", mode));
    }

    /** Clicks and lets the main looper run (the bindings take one click a frame). */
    private static void click(PinActivity pin, int id) {
        pin.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(PinActivity pin, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns the character into its digit, e.g. '5' - '0' = 5. Any non-digit
            // character would index outside the array.
            click(pin, DIGITS[c - '0']);
        }
    }

    private static String status(PinActivity pin) {
        return ((TextView) pin.findViewById(R.id.statusMessage)).getText().toString();
    }

    @Test
    public void setThenConfirmSavesThePin() {
        PinActivity set = open("pin_set");
        press(set, "2580");
        // Four digits in set mode are enough to move on. The screen starts itself again in
        // pin_confirm, and nothing is saved yet.
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals("pin_confirm", next.getStringExtra("mode"));
        assertEquals("", prefs.getUserPin());

        // The confirm screen is opened with the exact intent that set mode started, so every extra
        // it carries reaches it.
        PinActivity confirm = open(next);
        press(confirm, "1111");
        assertEquals("PINs did not match", status(confirm));
        assertEquals("", prefs.getUserPin());
        press(confirm, "2580");
        assertTrue(prefs.isUserPin("2580"));
        // isUserPin matches the typed digits while getUserPin differs from them, so the stored
        // value is a transformed form.
        assertNotEquals("2580", prefs.getUserPin());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void startupPromptsAndOpensMainOnlyWithTheSavedPin() {
        prefs.saveUserPin("4321");
        PinActivity pin = open("pin_startup");
        assertEquals("Enter PIN", ((TextView) pin.findViewById(R.id.titleBox)).getText().toString());
        assertEquals("Please enter your PIN to unlock", status(pin));
        press(pin, "1234");
        assertEquals("Incorrect PIN entered.", status(pin));
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertFalse(pin.isFinishing());

        // Four back-deletes remove the four wrong digits, so the next press enters a fresh PIN.
        for (int i = 0; i < 4; i++) click(pin, R.id.buttonDeleteBack);
        press(pin, "4321");
        assertEquals(MainActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeChecksTheCurrentPinFirst() {
        prefs.saveUserPin("4321");
        PinActivity pin = open("pin_change");
        // In change mode the first four digits are checked against the saved PIN. A wrong one
        // shows the error and starts nothing.
        press(pin, "0000");
        assertEquals("Incorrect PIN entered.", status(pin));
        assertNull(shadowOf(pin).getNextStartedActivity());
        press(pin, "4321");
        Intent next = shadowOf(pin).getNextStartedActivity();
        // A correct current PIN leads on to set mode, which then follows the set-and-confirm path
        // of the first test.
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pin_set", next.getStringExtra("mode"));
    }

    /** A PIN that an older version kept as typed still opens the app, and is then kept hashed. */
    @Test
    public void aPinKeptAsTypedStillOpensTheApp() {
        // The raw digits are written straight into the preferences file and key that prefs reads,
        // bypassing saveUserPin. commit writes synchronously, so the value is there before the
        // activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("torvenor_app_prefs", 0).edit()
                .putString("PREF_USER_PIN", "4321").commit();
        PinActivity pin = open("pin_startup");
        press(pin, "4321");
        assertEquals(MainActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
        // After the match the stored value is rewritten: it no longer equals the digits, yet it
        // still matches them.
        assertNotEquals("4321", prefs.getUserPin());
        assertTrue(prefs.isUserPin("4321"));
    }
}
