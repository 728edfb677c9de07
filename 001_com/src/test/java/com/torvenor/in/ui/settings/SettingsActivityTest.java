/*
 * Drives SettingsActivity with a fresh server user in each test. It covers changing the password,
 * setting and changing the PIN, and logging out. It also covers adding an Aadhaar number by OTP
 * (eSign v1) or on the provider's web page (v2), and buying a plan through Razorpay's Checkout.
 * Inner screens are fragments swapped into R.id.container, so step waits until the wanted one is
 * there with a view. Replies land asynchronously, so results are awaited with waitFor on a dialog
 * closing, a text changing or server state. After every test the payment verifier is reset to
 * refuse.
 */
package com.torvenor.in.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.torvenor.in.AppTest;
import com.torvenor.in.R;
import com.torvenor.in.ui.authenticate.AuthenticateActivity;
import com.torvenor.in.ui.esign2.EsignOtpV2Fragment;
import com.torvenor.in.ui.payment.PaymentFragment;
import com.torvenor.in.ui.payment.PaymentPagerAdapter;
import com.torvenor.in.ui.pin.PinActivity;
import com.torvenor.in.ui.sign.selfsign.SelfSignActivityTest;
import com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarFragment;
import com.torvenor.in.ui.sign.selfsign.otp.OtpFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Settings (credits, password, PIN, log-out, Aadhaar update) and buying a plan. */
public class SettingsActivityTest extends AppTest {

    /**
     * Twelve digits, which enterAadhaar types into three fields of four each.
     */
    private static final String AADHAAR = "234567890123";
    /**
     * Static, so the count is shared by the instances JUnit creates per test method. Each start
     * therefore gets a new address and a new server user.
     */
    private static int users;
    private String email;
    /**
     * Kept so tests can pause, resume and recreate the activity. After recreate, controller.get()
     * returns the new instance.
     */
    private ActivityController<SettingsActivity> controller;

    @After
    public void billingUnpaid() {
        // Runs after every test, so a verifier that approves payments is not left in place for the
        // next one.
        server.setPaymentVerifier((txnId, paymentId) -> false);
    }

    /** A signed-in user (signing with the given eSign version) on Settings, opened as the main screen opens it. */
    private SettingsActivity start(String esignVersion) {
        email = "settings" + (++users) + "@example.com";
        prefs.saveSessionId(server.createUser(email, "password123"));
        // esignVersion picks the Aadhaar path the tests follow: v1 leads to an OTP screen, v2 to
        // the provider's web page.
        server.user(email).esignVersion = esignVersion;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("aadhaar_credits", "5").putExtra("electronic_credits", "3");
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity activity = controller.get();
        // Waiting for the email to show on the account line means the screen has its account data
        // before the test acts.
        waitFor(() -> email.equals(text(activity, R.id.settings_account)));
        return activity;
    }

    private static <T extends Fragment> T step(SettingsActivity activity, Class<T> type) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // A fragment can be in the manager before its view is created. Both are checked, so
            // callers can look up its views at once.
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(SettingsActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types into the fields (id, text, id, text, ...), clicks, and waits for the request it made. */
    private static void submit(SettingsActivity activity, int button, Object... fields) {
        // Fields are read in pairs. An odd count would read past the end of the array and throw.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        activity.findViewById(button).performClick();
        // The click is expected to show a dialog while the request runs; its closing marks the
        // reply as handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Posts straight to the server's login endpoint, bypassing the app, so the HTTP status
     * reflects only the stored password.
     */
    private static int login(String identifier, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/user/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The JSON is built by concatenation, so the identifier and password must not contain
            // quotes or backslashes.
            out.write(("{\"identifier\":\"" + identifier + "\",\"password\":\"" + password + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and reads the status. An error status such as 400 is
        // returned, not thrown.
        return c.getResponseCode();
    }

    private void enterAadhaar(SettingsActivity activity) {
        activity.findViewById(R.id.settings_update_aadhaar).performClick();
        // The entry fragment's fields don't exist until its view is made, so the test waits before
        // typing.
        step(activity, EnterAadhaarFragment.class);
        ((TextView) activity.findViewById(R.id.et_first)).setText(AADHAAR.substring(0, 4));
        ((TextView) activity.findViewById(R.id.et_second)).setText(AADHAAR.substring(4, 8));
        ((TextView) activity.findViewById(R.id.et_third)).setText(AADHAAR.substring(8));
        activity.findViewById(R.id.continue_button).performClick();
    }

    private static void awaitAadhaarShown(SettingsActivity activity) {
        step(activity, SettingsFragment.class);
        // Once the update has come back, the settings line reads "Aadhaar: " followed by the
        // number.
        waitFor(() -> ("Aadhaar: " + AADHAAR).equals(text(activity, R.id.settings_aadhaar)));
    }

    @Test
    public void changesThePasswordThenLogsInWithTheNewOne() throws IOException {
        SettingsActivity activity = start("v2");
        // Both credit extras from start show on one line.
        assertEquals("Aadhaar credits: 5 · eSign credits: 3", text(activity, R.id.settings_credits));
        submit(activity, R.id.settings_change_password,
                R.id.settings_old_password, "password123", R.id.settings_new_password, "newpassword456");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // A 200 for the new password and a 400 for the old one show the change reached the server.
        assertEquals(200, login(email, "newpassword456"));
        assertEquals(400, login(email, "password123"));
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() throws IOException {
        SettingsActivity activity = start("v2");
        submit(activity, R.id.settings_change_password,
                R.id.settings_old_password, "password999", R.id.settings_new_password, "newpassword456");
        assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast());
        // The old password still logs in, so the refused change altered nothing.
        assertEquals(200, login(email, "password123"));
    }

    @Test
    public void setsThePinThenChangesIt() {
        SettingsActivity activity = start("v2");
        activity.findViewById(R.id.settings_pin).performClick();
        // With no PIN saved, the button opens PinActivity in set mode.
        Intent pin = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("pin_set", pin.getStringExtra("mode"));

        // The PIN is saved directly instead of through PinActivity. Pausing and resuming then
        // makes the screen re-read it and relabel the button.
        prefs.saveUserPin("1234");
        controller.pause().resume();
        assertEquals("Change PIN", text(activity, R.id.settings_pin));
        activity.findViewById(R.id.settings_pin).performClick();
        assertEquals("pin_change", shadowOf(activity).getNextStartedActivity().getStringExtra("mode"));
    }

    @Test
    public void logsOut() {
        SettingsActivity activity = start("v2");
        String sid = prefs.getSessionId();
        activity.findViewById(R.id.settings_log_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_positive).performClick();
        Intent[] next = new Intent[1];
        // The next activity is polled on the application's shadow. The one-slot array lets the
        // lambda keep the intent it found.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AuthenticateActivity.class.getName(), next[0].getComponent().getClassName());
        // The local session id is already cleared; the server's session ends asynchronously, hence
        // the wait that follows.
        assertEquals("", prefs.getSessionId());
        waitFor(() -> !server.isSessionActive(sid));
    }

    @Test
    public void updatesTheAadhaarWithAnOtp() {
        SettingsActivity activity = start("v1");
        assertEquals("No Aadhaar number added", text(activity, R.id.settings_aadhaar));
        enterAadhaar(activity);
        step(activity, OtpFragment.class);
        ((CheckBox) activity.findViewById(R.id.consent)).setChecked(true);
        // lastCodeFor reads the OTP the server issued for this user, so the real code is typed.
        submit(activity, R.id.verify_button, R.id.et_otp, server.lastCodeFor(email));
        awaitAadhaarShown(activity);
        assertEquals(AADHAAR, server.user(email).aadhaarId);
    }

    @Test
    public void updatesTheAadhaarOnTheProvidersPage() throws IOException {
        SettingsActivity activity = start("v2");
        enterAadhaar(activity);
        EsignOtpV2Fragment page = step(activity, EsignOtpV2Fragment.class);
        // The v2 path reuses the eSign page fragment and tells it apart by its v2_mode argument.
        assertEquals("seed_v2", page.getArguments().getString("v2_mode"));
        WebView webView = activity.findViewById(R.id.esign_webview);
        // Plays the provider's page and its return to the app with SelfSignActivityTest's helpers.
        // The message is passed through unchanged.
        SelfSignActivityTest.returnTo(webView, SelfSignActivityTest.providerPage(webView, msg -> msg));
        awaitAadhaarShown(activity);
        assertEquals(AADHAAR, server.user(email).aadhaarId);
    }

    /** Opens the plans and returns the first card's view. */
    private static View firstPlan(SettingsActivity activity) {
        activity.findViewById(R.id.settings_buy_plan).performClick();
        return shownPlan(activity);
    }

    private static View shownPlan(SettingsActivity activity) {
        step(activity, PaymentFragment.class);
        ViewPager pager = activity.findViewById(R.id.payment_view_pager);
        // The adapter, its first page fragment and that fragment's view appear one after another,
        // so each is null-checked before the view is read.
        waitFor(() -> pager.getAdapter() != null && ((PaymentPagerAdapter) pager.getAdapter()).getFragment(0) != null
                && ((PaymentPagerAdapter) pager.getAdapter()).getFragment(0).getView() != null);
        return ((PaymentPagerAdapter) pager.getAdapter()).getFragment(0).getView();
    }

    /** Taps the card's buy button and returns the options of the Checkout screen it opens. */
    private static JSONObject buy(SettingsActivity activity, View card) throws JSONException {
        // No Google Play services here: Checkout's advertising-id lookup must not wait for them forever.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        card.findViewById(R.id.buy_button).performClick();

        // Razorpay's Checkout opens its own screen and hands the outcome to the host activity.
        Intent[] checkout = new Intent[1];
        // Checkout starts its activity after its own setup, so the start is polled rather than
        // read at once.
        waitFor(() -> (checkout[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.razorpay.CheckoutActivity", checkout[0].getComponent().getClassName());
        // Checkout carries its options as a JSON string under OPTIONS; the amount and notes are
        // read from it.
        return new JSONObject(checkout[0].getStringExtra("OPTIONS"));
    }

    @Test
    public void aPlanBoughtIsAnsweredUnpaidUntilBillingSaysPaid() throws Exception {
        SettingsActivity activity = start("v2");
        int plans = server.user(email).plans.size();
        View card = firstPlan(activity);
        assertEquals("Basic", text(card, R.id.title));
        assertEquals("Rs. 499", text(card, R.id.plan_price));
        JSONObject options = buy(activity, card);
        // The amount is in paise: Rs. 499 × 100 = 49900.
        assertEquals("49900", options.getString("amount"));
        // notes.txnId is the transaction id that the server verifier is later keyed on.
        String txnId = options.getJSONObject("notes").getString("txnId");
        // The activity itself is Checkout's result listener, so its callbacks are invoked
        // directly.
        PaymentResultListener razorpay = activity;

        // A cancel shows only a failure toast.
        razorpay.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled");
        assertEquals("Payment failure", ShadowToast.getTextOfLatestToast());

        // A success callback alone is not enough. The verifier still refuses, so the plan count
        // stays the same.
        razorpay.onPaymentSuccess("pay_1");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The payment has not been received", ShadowToast.getTextOfLatestToast());
        assertEquals(plans, server.user(email).plans.size());

        // From here on, only this txnId paired with pay_1 is accepted.
        server.setPaymentVerifier((txn, paymentId) -> txn.equals(txnId) && paymentId.equals("pay_1"));
        razorpay.onPaymentSuccess("pay_1");
        step(activity, SettingsFragment.class);
        // After the accepted payment the app returns to the settings fragment, and the server's
        // plan list has grown by two entries.
        assertEquals(plans + 2, server.user(email).plans.size());
    }

    /** The screen turned on the plans and again while checkout is open: the plan still opens checkout and is paid. */
    @Test
    public void aPlanPaidForWhileTheScreenTurnedIsVerified() throws Exception {
        SettingsActivity activity = start("v2");
        int plans = server.user(email).plans.size();
        firstPlan(activity);
        // Recreated while the plans show, the rebuilt screen must still show them and open
        // Checkout.
        controller.recreate();
        String txnId = buy(controller.get(), shownPlan(controller.get())).getJSONObject("notes").getString("txnId");

        // Recreated again while Checkout is open, so the result reaches a new instance that must
        // still know the transaction.
        controller.recreate();
        server.setPaymentVerifier((txn, paymentId) -> txn.equals(txnId) && paymentId.equals("pay_2"));
        ((PaymentResultListener) controller.get()).onPaymentSuccess("pay_2");
        step(controller.get(), SettingsFragment.class);
        assertEquals(plans + 2, server.user(email).plans.size());
    }

    @Test
    public void plansAreOfferedForTheSavedLocation() {
        SettingsActivity activity = start("v2");
        // The location is saved after Settings started but before the plans are opened. It is
        // still used, and Singapore gets the USD price.
        prefs.saveUserLocation("Singapore");
        assertEquals("USD 9", text(firstPlan(activity), R.id.plan_price));
    }
}
