/*
 * Starts TorvenorEsignActivity with an intent whose BASE_URL points at the server AppTest runs,
 * then checks the URL the WebView loads for each MODE. The web page's part is played by calling
 * the objects the screen registered as JavaScript interfaces, looked up by their names on the
 * shadow WebView. Each test ends by checking the result code and extras the activity finishes
 * with. The activity's txnId field must appear in both the loaded URL and the results.
 */
package com.torvenor.in.esign2sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.torvenor.in.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The eSign screen another app starts; the gateway page (not run under Robolectric) is played by its calls
 * into the screen's JavaScript bridges.
 */
public class TorvenorEsignActivityTest extends AppTest {

    /**
     * Sets every extra the screen reads; ENV PREPRODUCTION is what the fingerprint test later
     * expects to become "PREPROD".
     */
    private TorvenorEsignActivity start(String documentId, String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TorvenorEsignActivity.class)
                .putExtra("BASE_URL", server.baseUrl())
                .putExtra("EMAIL_ID", "signer@example.com")
                .putExtra("DOCUMENT_ID", documentId)
                .putExtra("MODE", mode)
                .putExtra("ENV", "PREPRODUCTION")
                .putExtra("AUTH_MODE", "EMAIL");
        return Robolectric.buildActivity(TorvenorEsignActivity.class, intent).setup().get();
    }

    private static ShadowWebView page(TorvenorEsignActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    /**
     * Asserts the activity is finishing with the given code before handing back its result intent,
     * so a missing result fails here.
     */
    private static Intent result(TorvenorEsignActivity activity, int code) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void loadsTheGatewayAndReturnsSuccess() throws Exception {
        TorvenorEsignActivity activity = start("DOC1", "OTP");
        // OTP mode loads the gateway login route: document id, txnId and email as path parts, then
        // the redirect_url query.
        assertEquals(server.baseUrl() + "/#/gateway/login/DOC1/" + activity.txnId
                + "/signer@example.com?redirect_url=https://landing.acme.example", page(activity).getLastLoadedUrl());

        ((TorvenorEsignActivity) page(activity).getJavascriptInterface("androidListener"))
                .sendEvent("esign_success", "DOC1", "{\"status\":\"signed\"}");
        // Success finishes with RESULT_FIRST_USER. MESSAGE holds a JSON string with message
        // "Success" and the same txn_id.
        Intent result = result(activity, Activity.RESULT_FIRST_USER);
        assertEquals("DOC1", result.getStringExtra("DOCUMENT_ID"));
        JSONObject message = new JSONObject(result.getStringExtra("MESSAGE"));
        assertEquals("Success", message.getString("message"));
        assertEquals(activity.txnId, message.getString("txn_id"));
    }

    @Test
    public void backAndCancelReturnsCanceledWithThePageMessage() {
        TorvenorEsignActivity activity = start("DOC1", "OTP");
        ((StateChangeBridge) page(activity).getJavascriptInterface("androidStateChangeListener"))
                .setCancelMessage("Signing cancelled");
        // Idles so anything the bridge posts to the main thread runs before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = result(activity, Activity.RESULT_CANCELED);
        assertEquals("DOC1", result.getStringExtra("DOCUMENT_ID"));
        // On cancel, MESSAGE carries the text the page last set through setCancelMessage.
        assertEquals("Signing cancelled", result.getStringExtra("MESSAGE"));
    }

    @Test
    public void pageFailureReturnsThePageCode() {
        TorvenorEsignActivity activity = start("DOC1", "OTP");
        // The page's code string "2" becomes the activity's result code 2.
        activity.sendFailureEvent("esign_failed", "DOC1", "Signing failed", "2");
        assertEquals("Signing failed", result(activity, 2).getStringExtra("MESSAGE"));
    }

    @Test
    public void fingerprintModeSignsThroughTheFingerprintApp() throws Exception {
        TorvenorEsignActivity activity = start("ENA7AP", "FP");
        // FP mode loads the mandate route instead, with method=biometric before the redirect
        // query.
        assertEquals(server.baseUrl() + "/#/enach-mandate-direct/ENA7AP/" + activity.txnId
                        + "/signer@example.com?method=biometric&redirect_url=https://landing.acme.example",
                page(activity).getLastLoadedUrl());

        ((FingerprintBridge) page(activity).getJavascriptInterface("androidEsignListener"))
                .startSigning("TXN9", "", "ESIGN-REQUEST", "OBJ", "sign", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge call starts the capture app for a result; the test reads that intent instead
        // of running another app.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.nsdl.egov.esign.rdservice.fp.CAPTURE", capture.getAction());
        assertEquals("PREPROD", capture.getStringExtra("env"));
        assertEquals("ESIGN-REQUEST", capture.getStringExtra("msg"));

        // Feeding back a signed response makes the screen evaluate JavaScript. The JSON argument
        // between the first '(' and the last ')' carries the document id, the response and the
        // bridge's txnId.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("signedResponse", "SIGNED"));
        String js = page(activity).getLastEvaluatedJavascript();
        JSONObject signed = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("ENA7AP", signed.getString("documentId"));
        assertEquals("SIGNED", signed.getString("msg"));
        assertEquals("TXN9", signed.getString("txnId"));
    }
}
