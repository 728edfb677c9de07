/*
 * Drives SelfSignActivity under Robolectric against the server and prefs inherited from AppTest.
 * start seeds a user and a one-page PDF and then launches the activity. step waits for a given
 * fragment in R.id.container, and submit fills an OTP form and waits for its dialog to close. The
 * user's esignVersion picks the path. With "v1" the code is typed into SignDocFragment. With "v2"
 * providerPage replays the form that EsignOtpV2Fragment loads, and returnTo hands the redirect
 * back to the WebView's client. A null Aadhaar number makes the activity ask for it and seed it
 * before signing.
 */
package com.torvenor.in.ui.sign.selfsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvenor.in.AppTest;
import com.torvenor.in.R;
import com.torvenor.in.ui.esign2.EsignOtpV2Fragment;
import com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarFragment;
import com.torvenor.in.ui.sign.selfsign.otp.OtpFragment;
import com.torvenor.in.ui.sign.selfsign.signdoc.SignDocFragment;
import com.torvenor.stub.StubServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Signing a document with Aadhaar (OTP or the provider's page), seeding the number first. */
public class SelfSignActivityTest extends AppTest {

    /**
     * Typed into the three four-digit fields as substrings 0–4, 4–8 and 8–12, and expected back
     * unchanged on the server and in prefs.
     */
    private static final String AADHAAR = "234567890123";
    /**
     * Counts start calls so that each one registers a distinct email with the server.
     */
    private static int users;
    /**
     * Set by start and read by the tests, for example to fetch the latest OTP sent to this user.
     */
    private String email;
    /**
     * Set by start. Tests use it to read the document's status, which stays "uploaded" unless
     * signing succeeds.
     */
    private String documentId;

    /** A signed-in user (Aadhaar number or null, eSign version) and one uploaded document. */
    private SelfSignActivity start(String aadhaar, String esignVersion) throws IOException {
        email = "selfsign" + (++users) + "@example.com";
        // Saving the new session id lets the activity make its requests as this user without a
        // sign-in screen.
        prefs.saveSessionId(server.createUser(email, "password123"));
        // Null leads the activity to EnterAadhaarFragment; a number leads straight to a signing
        // step.
        server.user(email).aadhaarId = aadhaar;
        // Per the tests, "v1" leads to SignDocFragment and "v2" to EsignOtpV2Fragment.
        server.user(email).esignVersion = esignVersion;
        // PDFBox writes an empty one-page PDF into memory, which matches the "document_pages"
        // extra of 1.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        // The returned id goes both into the intent and into later status checks.
        documentId = server.addDocument(email, "lease.pdf", pdf.toByteArray());
        // The extras describe the document the activity is asked to sign. "mode" set to
        // "self_sign" runs this flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfSignActivity.class)
                .putExtra("document_id", documentId).putExtra("document_name", "lease.pdf")
                .putExtra("document_pages", 1).putExtra("document_type", "my_files")
                .putExtra("status", "uploaded").putExtra("mode", "self_sign");
        // setup() runs create, start and resume, so the first step can be waited for at once.
        return Robolectric.buildActivity(SelfSignActivity.class, intent).setup().get();
    }

    /** Waits until the activity shows a step of the given type and returns it. */
    private static <T extends Fragment> T step(SelfSignActivity activity, Class<T> type) {
        // The view must exist too, because callers look up that step's widgets right after this
        // returns.
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) && f.getView() != null;
        });
        // The fragment is read again after the wait; the lambda's local variable does not leave
        // it.
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** Types, ticks and clicks, then waits for the request the click made to finish. */
    public static void submit(SelfSignActivity activity, int button, int consent, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
        ((CheckBox) activity.findViewById(consent)).setChecked(true);
        // The click starts a request that shows a dialog. Waiting for that dialog to close means
        // the server has answered before assertions run.
        activity.findViewById(button).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Does what the WebView does with the fragment's page (a data URL whose form posts itself):
     * posts the form, with the message changed by edit, and returns where the provider sends back.
     */
    public static String providerPage(WebView webView, UnaryOperator<String> edit) throws IOException {
        // URLDecoder turns "+" into a space, so literal plus signs are escaped as "%2B" first and
        // survive decoding.
        String html = URLDecoder.decode(shadowOf(webView).getLastLoadData().data.replace("+", "%2B"), "UTF-8");
        // Captures the form's action URL and the value of the field named msg. Without DOTALL,
        // both must sit on one line of the page.
        Matcher form = Pattern.compile("action='([^']*)'.*name='msg' value='([^']*)'").matcher(html);
        // Fails the test if the page holds no such form.
        assertTrue(form.find());
        // Undoes HTML escaping. "&amp;" goes last so that "&amp;lt;" becomes "&lt;" and not "<".
        String msg = form.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
        HttpURLConnection post = (HttpURLConnection) new URL(form.group(1)).openConnection();
        // The provider answers with a 302, so redirects are not followed; the Location header can
        // then be read.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        // The body below is built by hand as multipart with this boundary and carries one part,
        // msg.
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=B0undary");
        try (OutputStream out = post.getOutputStream()) {
            // edit sees the unescaped message, so a test can change it before posting; the
            // identity lambda posts it as the page would.
            out.write(("--B0undary\r\nContent-Disposition: form-data; name=\"msg\"\r\n\r\n" + edit.apply(msg)
                    + "\r\n--B0undary--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than a redirect fails the test here, before a missing Location could be
        // returned.
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /**
     * Calls the WebView's client as a navigation to url would, so the fragment reacts to the
     * provider's return URL.
     */
    public static void returnTo(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void signsWithTheOtpTheResendSent() throws IOException {
        SelfSignActivity activity = start(AADHAAR, "v1");
        step(activity, SignDocFragment.class);
        // Asks for a fresh code, so that lastCodeFor gives the code this sign step expects.
        activity.findViewById(R.id.resend_link).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        submit(activity, R.id.sign_button, R.id.sign_consent_checkbox, R.id.et_otp, server.lastCodeFor(email));
        assertEquals("signed", server.document(documentId).status());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_success_layout).getVisibility());
        // 1 is the result code set after a successful signing; the failed-return test expects
        // anything else.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongOtpIsRefusedWithTheServersMessage() throws IOException {
        SelfSignActivity activity = start(AADHAAR, "v1");
        step(activity, SignDocFragment.class);
        // Adds one modulo a million and pads to six digits, so the result always differs from the
        // real code; for example "999999" becomes 1000000 % 1000000 = 0, giving "000000".
        String wrong = String.format("%06d", (Integer.parseInt(server.lastCodeFor(email)) + 1) % 1_000_000);
        submit(activity, R.id.sign_button, R.id.sign_consent_checkbox, R.id.et_otp, wrong);
        assertEquals("The OTP is wrong", ShadowToast.getTextOfLatestToast());
        // A refused OTP leaves the document unsigned and the success layout hidden.
        assertEquals("uploaded", server.document(documentId).status());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_success_layout).getVisibility());
    }

    @Test
    public void signsOnTheProvidersPage() throws IOException {
        SelfSignActivity activity = start(AADHAAR, "v2");
        step(activity, EsignOtpV2Fragment.class);
        WebView webView = activity.findViewById(R.id.esign_webview);
        // The provider page may not load plain-http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        String back = providerPage(webView, msg -> msg);
        // The message is sent unchanged, so the provider must accept it and answer with its
        // success URL.
        assertTrue(back, back.startsWith(StubServer.ESP_RETURN_URL) && back.endsWith("-success"));
        returnTo(webView, back);
        assertEquals("signed", server.document(documentId).status());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_success_layout).getVisibility());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedReturnFromTheProviderClosesUnsigned() throws IOException {
        SelfSignActivity activity = start(AADHAAR, "v2");
        step(activity, EsignOtpV2Fragment.class);
        WebView webView = activity.findViewById(R.id.esign_webview);
        // Every 64-hex-digit element value in the message becomes 64 zeros. The provider then
        // sends back a URL containing "-failure".
        String back = providerPage(webView, msg -> msg.replaceAll(">[0-9a-f]{64}<", ">" + "0".repeat(64) + "<"));
        assertTrue(back, back.contains("-failure"));
        returnTo(webView, back);
        // The activity closes itself without the signed result code, and the document stays
        // uploaded.
        assertTrue(activity.isFinishing());
        assertNotEquals(1, shadowOf(activity).getResultCode());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_success_layout).getVisibility());
        assertEquals("uploaded", server.document(documentId).status());
    }

    @Test
    public void seedsTheTypedAadhaarWithAnOtpFirst() throws IOException {
        SelfSignActivity activity = start(null, "v1");
        step(activity, EnterAadhaarFragment.class);
        ((TextView) activity.findViewById(R.id.et_first)).setText(AADHAAR.substring(0, 4));
        ((TextView) activity.findViewById(R.id.et_second)).setText(AADHAAR.substring(4, 8));
        ((TextView) activity.findViewById(R.id.et_third)).setText(AADHAAR.substring(8));
        // Continue sends the number to the next step, which shows it again in R.id.aadhaar_num.
        activity.findViewById(R.id.continue_button).performClick();

        step(activity, OtpFragment.class);
        assertEquals(AADHAAR, ((TextView) activity.findViewById(R.id.aadhaar_num)).getText().toString());
        // Asks for the seeding OTP, so lastCodeFor returns the code the verify step expects.
        activity.findViewById(R.id.resend).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        submit(activity, R.id.verify_button, R.id.consent, R.id.et_otp, server.lastCodeFor(email));

        // After seeding, the flow goes on to the normal v1 signing step.
        step(activity, SignDocFragment.class);
        assertEquals(AADHAAR, server.user(email).aadhaarId);
        assertEquals(AADHAAR, prefs.getAadhaarId());
    }

    @Test
    public void seedsTheTypedAadhaarOnTheProvidersPageThenSignsThere() throws IOException {
        SelfSignActivity activity = start(null, "v2");
        step(activity, EnterAadhaarFragment.class);
        ((TextView) activity.findViewById(R.id.et_first)).setText(AADHAAR.substring(0, 4));
        ((TextView) activity.findViewById(R.id.et_second)).setText(AADHAAR.substring(4, 8));
        ((TextView) activity.findViewById(R.id.et_third)).setText(AADHAAR.substring(8));
        activity.findViewById(R.id.continue_button).performClick();

        // The same fragment class first serves to seed the number through the provider's page.
        EsignOtpV2Fragment seeding = step(activity, EsignOtpV2Fragment.class);
        WebView webView = activity.findViewById(R.id.esign_webview);
        returnTo(webView, providerPage(webView, msg -> msg));
        assertEquals(AADHAAR, server.user(email).aadhaarId);
        // The signing step reuses EsignOtpV2Fragment, so step alone would return the seeding
        // instance at once. Waiting for a different instance avoids that.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != seeding);
        // The new instance is in signing mode, but nothing has been signed yet, so the document is
        // still "uploaded".
        assertEquals("esign_v2", step(activity, EsignOtpV2Fragment.class).getArguments().getString("v2_mode"));
        assertEquals("uploaded", server.document(documentId).status());
    }
}
