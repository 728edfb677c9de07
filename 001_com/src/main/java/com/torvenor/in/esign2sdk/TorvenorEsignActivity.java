/*
 * Runs a signing web page in a WebView and returns a result intent carrying DOCUMENT_ID and
 * MESSAGE to the caller. onCreate reads the intent extras first, because buildSignUrl and the
 * bridge setup depend on mode and authMode, then loads the start URL. The page talks back through
 * JavaScript interfaces: this activity and three bridge objects, whose listener callbacks land
 * here. In fingerprint mode, signing is handed to an external capture app, and its signed reply is
 * passed back into the page. While SMS permissions are held, incoming messages fill security
 * codes, OTPs or a virtual ID into the page. A second WebView shows redirect pages above the main
 * one, and back or close hides it.
 */
package com.torvenor.in.esign2sdk;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the virtual ID dialog and for the fingerprint, redirection and
 * state-change bridges, so every web-page callback ends in one of this class's methods.
 */
public class TorvenorEsignActivity extends AppCompatActivity implements VidDialogFragment.Listener, FingerprintBridge.Listener, RedirectionBridge.Listener, StateChangeBridge.Listener {
    /**
     * The values up to authMode are filled by loadIntentExtras. They build the start URL and the
     * result intent.
     */
    String baseUrl;
    String emailId;
    String documentId;
    String logo;
    String mode;
    String env;
    /**
     * First set to a random number string by buildSignUrl, then replaced by the value given to
     * startSigning. sendEvent and sendSignedResponse report it back.
     */
    String txnId;
    String obj;
    /**
     * Set by startSigning. The value "seed" makes sendSignedResponse report seedDocumentId and
     * seeding true instead of documentId.
     */
    String signType;
    String seedDocumentId;
    /**
     * Set from the page through setCancelMessage and returned as MESSAGE on every cancel path. It
     * stays null if the page never sets it.
     */
    String cancelMessage;
    /**
     * webView2 is only looked up inside showWebView2, so it and webView2Layout are null until the
     * first redirect.
     */
    WebView webView2;
    WebView webView;
    FingerprintBridge fingerprintBridge;
    RelativeLayout loadLayout;
    RelativeLayout webView2Layout;
    /**
     * Ties the external capture launch in startSigning to the branch in onActivityResult.
     */
    private final int signRequestCode = 100;
    String signAction = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";
    /**
     * Both permissions must be granted before onResume registers the SMS receiver or
     * checkVidPrompt offers the inbox search.
     */
    String[] smsPermissions = {
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS
    };
    String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * True only while the secondary view is shown. It decides what back does and stops a plain
     * six-digit SMS from being filled as an OTP.
     */
    private boolean webView2Visible = false;
    /**
     * Keeps a second ID prompt from opening while one is up. The dialog callbacks and the Deny
     * button reset it.
     */
    private boolean vidDialogShown = false;
    /**
     * Set from the page through onStateChanged. When true, resolveVirtualId may fall back to the
     * Aadhaar ID and checkVidPrompt skips the inbox-search question.
     */
    private boolean allowSmsSearch = false;
    private boolean smsSearchDenied = false;
    /**
     * Prompt text and field key passed to the dialog. resolveVirtualId switches both to the
     * Aadhaar variants when it falls back to aadhaarId.
     */
    private String vidPrompt = "Your Virtual ID";
    private String vidFieldKey = "virtualId";

    TextView closeButton;
    /**
     * virtualId comes from SMS and wins over virtualIdInput from the extras, which wins over
     * aadhaarId (see resolveVirtualId).
     */
    private String aadhaarId, virtualId, virtualIdInput;
    String authMode;
    StateChangeBridge stateChangeBridge;
    RedirectionBridge redirectionBridge;

    // These are the esign-nsdl fields
    private String vidFieldName = "virtualId";

    // these are the cdac fields
    private String vidFieldNameCdac = "VirtualNumber";

    /**
     * Last URL reported by onPageFinished and null before that. The SMS receiver, fillOtp and
     * fillVidField pick host-specific behaviour from it.
     */
    private String currentUrl;

    /**
     * Created anew on each onResume while SMS permissions are held, and unregistered in onPause.
     */
    private BroadcastReceiver smsReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.TorvenorEsignSDKTheme);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.torvenor_activity_esign);
        // Must run before buildSignUrl and the mode check below, which read mode and authMode from
        // these extras.
        loadIntentExtras();
        String finalUrl = buildSignUrl(baseUrl, documentId, emailId, logo, mode);
        loadLayout = findViewById(R.id.load_layout);
        webView = findViewById(R.id.web_view);
        CookieManager manager = CookieManager.getInstance();
        // From Lollipop, cookies are enabled per WebView including third-party ones; older
        // versions only have the global accept switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.setAcceptThirdPartyCookies(webView, true);
        } else {
            manager.setAcceptCookie(true);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webView.clearFormData();
        // Exposes this activity's @JavascriptInterface methods (sendEvent, sendFailureEvent,
        // onGetImei) to the page as androidListener.
        webView.addJavascriptInterface(this, "androidListener");

        // Enable javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // call webview to make it show the js alert or confirm dialog
        webView.setWebChromeClient(new WebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Disable debugging with Chrome Devtools
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // The page sees androidEsignListener only in fingerprint mode, so only then can it call
        // into the capture flow.
        if (mode.equals(EsignAuthMode.FP.toString())) {
            // Add fingerprint bridge
            fingerprintBridge = new FingerprintBridge(this);
            fingerprintBridge.setListener(this);
            webView.addJavascriptInterface(fingerprintBridge, "androidEsignListener");
        }
        // Add state change bridge
        stateChangeBridge = new StateChangeBridge(this);
        stateChangeBridge.setListener(this);
        webView.addJavascriptInterface(stateChangeBridge, "androidStateChangeListener");
        // Add redirection bridge
        redirectionBridge = new RedirectionBridge(this);
        redirectionBridge.setListener(this);
        webView.addJavascriptInterface(redirectionBridge, "androidRedirectionListener");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this prefix open outside the app; returning true stops the WebView
                // from loading them. Any other URL returns false and loads in place.
                if (url.startsWith("https://www.acme.example")) {
                    Context context = view.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load: it records the URL and swaps the loading overlay for
                // the WebView.
                currentUrl = url;
                loadLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // The virtual ID prompt is only tried on pages from the two signing hosts.
                if (url.startsWith("https://esign.esign-nsdl") || url.startsWith("https://esignservice.cdac")) {
                    checkVidPrompt();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(finalUrl);
        closeButton = findViewById(R.id.close_button);
        // The null check is needed because the secondary view fields are only set once
        // showWebView2 has run.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView2 != null && webView2Layout != null) {
                    webView2.setVisibility(View.GONE);
                    webView2Layout.setVisibility(View.GONE);
                    webView2Visible = false;
                }
            }
        });

        if (authMode.equals(LoginMode.IMEI.toString())) {

        }
    }

    /**
     * Assumes the launching intent has extras; reading a missing key gives null. The two ID fields
     * are only assigned when their keys exist, so otherwise they stay null.
     */
    public void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        baseUrl = extras.getString("BASE_URL");
        emailId = extras.getString("EMAIL_ID");
        documentId = extras.getString("DOCUMENT_ID");
        logo = extras.getString("LOGO");
        mode = extras.getString("MODE");
        env = extras.getString("ENV");
        authMode = extras.getString("AUTH_MODE");
        if (extras.containsKey("AADHAAR_ID")) {
            aadhaarId = extras.getString("AADHAAR_ID");
        }

        if (extras.containsKey("VIRTUAL_ID")) {
            virtualIdInput = extras.getString("VIRTUAL_ID");
        }
    }

    /**
     * Called by the page to finish with RESULT_FIRST_USER. A JSON-object message is replaced by
     * "Success", and npci_txn_id is copied if present: message {"npci_txn_id":"N1"} gives
     * {"id":id,"txn_id":txnId,"message":"Success","npci_txn_id":"N1"}. Any other message is
     * wrapped unchanged under "message". If building the JSON fails, the raw message is returned.
     */
    @JavascriptInterface
    public void sendEvent(String event, String id, String message) {
        if (isJson(message)) {
            try {
                JSONObject esignResponse = new JSONObject(message);

                JSONObject response = new JSONObject();
                response.put("id", id);
                response.put("txn_id", txnId);
                response.put("message", "Success");
                if (esignResponse.has("npci_txn_id")) {
                    response.put("npci_txn_id", esignResponse.getString("npci_txn_id"));
                }
                finishWithResult(Activity.RESULT_FIRST_USER, response.toString());
            } catch (JSONException e) {
                finishWithResult(Activity.RESULT_FIRST_USER, message);
            }
        } else {
            try {
                JSONObject response = new JSONObject();
                response.put("id", id);
                response.put("txn_id", txnId);
                response.put("message", message);
                finishWithResult(Activity.RESULT_FIRST_USER, response.toString());
            } catch (JSONException e) {
                finishWithResult(Activity.RESULT_FIRST_USER, message);
            }
        }
    }

    /**
     * The page's errorCode text becomes the activity result code, so "2" finishes with code 2.
     * Text that is not a decimal integer makes Integer.valueOf throw NumberFormatException.
     */
    @JavascriptInterface
    public void sendFailureEvent(String event, String id, String message, String errorCode) {
        finishWithResult(Integer.valueOf(errorCode), message);
    }

    /**
     * Ignored unless the activity was started with the IMEI login mode.
     */
    @JavascriptInterface
    public void onGetImei() {
        if (authMode.equals(LoginMode.IMEI.toString())) {
            requestImei();
        }
    }

    /**
     * Returns true only when the text parses as a JSON object; arrays and plain strings give
     * false.
     */
    private boolean isJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Back first closes the secondary view. Otherwise it asks for confirmation, and only the
     * "Cancel" button ends the activity, with RESULT_CANCELED and the page's cancel message.
     */
    @Override
    public final void onBackPressed() {
        if (webView2Visible) {
            hideWebView2();
        } else {
            new AlertDialog.Builder(TorvenorEsignActivity.this, R.style.TorvenorAlertDialogTheme)
                    .setMessage("Are you sure you want to cancel Signing?")
                    .setPositiveButton("Do not Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int which) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int which) {
                                    finishWithResult(Activity.RESULT_CANCELED, cancelMessage);
                                }
                            }).show();
        }
    }

    /**
     * Assumes showWebView2 has already set both views; callers check webView2Visible first.
     */
    public void hideWebView2() {
        webView2.setVisibility(View.GONE);
        webView2Layout.setVisibility(View.GONE);
        webView2Visible = false;
    }

    /**
     * Every exit from the activity goes through here. DOCUMENT_ID is always the ID from the
     * extras, even for seed signing.
     */
    private void finishWithResult(int code, String message) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("DOCUMENT_ID", documentId);
        resultIntent.putExtra("MESSAGE", message);

        setResult(code, resultIntent);
        finish();
    }

    /**
     * Example: baseUrl "B", document "D1", email "e", mode FP, logo "L" and a non-IMEI authMode
     * give "B/#/gateway/login/D1/<txnId>/e?logo=L&method=biometric&redirect_url=…". A document ID
     * that starts with "ENA" and ends with "AP" uses the mandate route instead. OTP mode with no
     * logo adds no query until redirect_url.
     */
    public String buildSignUrl(String baseUrl, String documentId, String emailId, String logo, String mode) {
        // Math.random gives a value in [0, 1), so txnId looks like "0.42…". It is a placeholder
        // until startSigning supplies the real one.
        txnId = new Double(Math.random()).toString();

        String finalUrl;
        if (documentId.startsWith("ENA") && documentId.endsWith("AP")) {
            finalUrl = baseUrl + "/#/enach-mandate-direct";
        } else {
            finalUrl = baseUrl + "/#/gateway/login";
        }
        finalUrl += "/" + documentId + "/" + txnId + "/" + emailId;
        if (mode.equals(EsignAuthMode.OTP.toString())) {
            if (logo != null) {
                finalUrl += "?logo=" + logo;
            }
        } else if (mode.equals(EsignAuthMode.FP.toString())) {
            if (logo != null) {
                finalUrl += "?logo=" + logo + "&method=biometric";
            } else {
                finalUrl += "?method=biometric";
            }
        }
        if (authMode.equals(LoginMode.IMEI.toString())) {
            // The separator depends on whether an earlier step already started a query string: "?"
            // if none, "&" otherwise.
            finalUrl += (finalUrl.contains("?") ? "&" : "?") + "IMEILogin=true";
        }
        finalUrl += (finalUrl.contains("?") ? "&" : "?") + "redirect_url=https://landing.acme.example";
        Log.d("FinalString", finalUrl);
        return finalUrl;
    }

    /**
     * Called through the fingerprint bridge. It stores the values that sendSignedResponse needs
     * later, then starts the capture app by intent action; its reply arrives in onActivityResult
     * under signRequestCode.
     */
    @Override
    public void startSigning(String txnId, String torvenorSignedResponse, String msg, String obj, String signType, String seedDocumentId) {
        this.txnId = txnId;
        this.obj = obj;
        this.signType = signType;
        // For non-seed signing, seedDocumentId keeps whatever value it had before.
        if (signType.equals("seed")) {
            this.seedDocumentId = seedDocumentId;
        }
        String envName;
        // Any environment other than production is sent as PREPROD.
        if (env.equals(Environment2.PRODUCTION.toString())) {
            envName = "PROD";
        } else {
            envName = "PREPROD";
        }
        // Call the Esign Aadhaar FP application with the signing information
        Intent esignIntent = new Intent();
        esignIntent.setAction(signAction);
        esignIntent.putExtra("msg", msg);
        esignIntent.putExtra("env", envName); // Please note that ENV values will be PROD/PREPROD
        esignIntent.putExtra("returnUrl", "com.torvenor.in.esign2sdk");
        startActivityForResult(esignIntent, signRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK passes the signed reply back to the page and RESULT_CANCELED finishes the
        // activity. Other result codes leave the activity open on the page.
        if (requestCode == signRequestCode) {
            if (resultCode == RESULT_OK) {
                String signedResponse = data.getStringExtra("signedResponse");
                onSignedResponse(signedResponse);
            }
            if (resultCode == RESULT_CANCELED) {
                finishWithResult(Activity.RESULT_CANCELED, cancelMessage);
            }
        }
    }

    public void onSignedResponse(String msg) {
        // Forward the signed response to the web page
        sendSignedResponse(msg);
    }

    /**
     * Payload example for a non-seed sign:
     * {"documentId":documentId,"msg":response,"identifier":emailId,"obj":obj,"txnId":txnId,"seeding":false,"method":"FP"}.
     * Seed signing swaps in seedDocumentId and sets seeding true.
     */
    public void sendSignedResponse(String response) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (signType.equals("seed")) {
                jsonObject.put("documentId", seedDocumentId);
            } else {
                jsonObject.put("documentId", documentId);
            }
            jsonObject.put("msg", response);
            jsonObject.put("identifier", emailId);
            jsonObject.put("obj", obj);
            jsonObject.put("txnId", txnId);
            if (signType.equals("seed")) {
                jsonObject.put("seeding", true);
            } else {
                jsonObject.put("seeding", false);
            }
            jsonObject.put("method", "FP");
        } catch (JSONException e) {
        }
        String jsonString = jsonObject.toString();
        // The JSON text is placed directly as an object literal argument of the page function
        // androidEsignComplete.
        webView.evaluateJavascript("javascript: androidEsignComplete(" + jsonString + ")", null);
    }

    @Override
    public void setCancelMessage(String message) {
        this.cancelMessage = message;
    }

    /**
     * Only checks; it never requests. Both permissions must be granted for true.
     */
    public boolean hasSmsPermissions() {
        for (String permission : smsPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Always reports true; the caller checks the permission again before use
    private boolean requestPhonePermissions() {
        for (String permission : phonePermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested with code 1100, and the user's answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                        this,
                        phonePermissions,
                        1100);
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check for permissions
        if (hasSmsPermissions()) {
            // Each message in the broadcast is checked in turn, and the first one acted on ends
            // the loop. A sender with the first suffix fills the first six-digit run as the
            // security code. An "-ADHAAR" sender with "Virtual ID" in the text supplies a virtual
            // ID. Any other message from that sender fills its six digits as the OTP, unless the
            // secondary view is open. Any exception, such as a missing "pdus" extra, is only
            // logged.
            IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            smsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle data = intent.getExtras();
                    if (data != null) {
                        try {
                            Object[] pdus = (Object[]) data.get("pdus");
                            for (Object pdu : pdus) {
                                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                                String sender = message.getDisplayOriginatingAddress();
                                String body = message.getDisplayMessageBody();
                                if (Pattern.compile(".*eTORVENOR$").matcher(sender).find()) {
                                    Pattern regex = Pattern.compile("[0-9]{6}");
                                    Matcher matcher = regex.matcher(body);
                                    if (matcher.find()) {
                                        fillSecurityCode(matcher.group());
                                        return;
                                    }
                                } else if (Pattern.compile(".*-ADHAAR$").matcher(sender).find()) {
                                    if (body.contains("Virtual ID")) {
                                        // Matches four groups of four digits, each optionally
                                        // followed by one space, so both "1234 5678 9012 3456" and
                                        // "1234567890123456" match.
                                        Pattern vidRegex = Pattern.compile("[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4}");
                                        Matcher vidMatcher = vidRegex.matcher(body);
                                        if (vidMatcher.find()) {
                                            virtualId = vidMatcher.group();
                                            // Cancel open webview if there is one
                                            if (webView2Visible) {
                                                // A newly arrived ID closes the secondary view, such
                                                // as the ID generation page, so the dialog appears
                                                // over the signing page.
                                                hideWebView2();
                                            }
                                            if (currentUrl.startsWith("https://esign.esign-nsdl") || currentUrl.startsWith("https://esignservice.cdac")) {
                                                showVidDialog(vidMatcher.group());
                                            }
                                            return;
                                        }
                                    } else if (!webView2Visible) {
                                        Pattern regex = Pattern.compile("[0-9]{6}");
                                        Matcher matcher = regex.matcher(body);
                                        if (matcher.find()) {
                                            fillOtp(matcher.group());
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Sms Receiver", "Exception caught!");
                        }
                    }

                }
            };
            // Registered each time the activity resumes and removed again in onPause, so codes are
            // only caught while it is in the foreground.
            this.registerReceiver(smsReceiver, smsFilter);
        }
    }

    /**
     * Whitespace is removed before display, so "1234 5678 9012 3456" is shown as
     * "1234567890123456". The flag is set first so that checkVidPrompt does not open a second
     * prompt.
     */
    public void showVidDialog(String vid) {
        vidDialogShown = true;
        VidDialogFragment dialog = VidDialogFragment.newInstance(vid.replaceAll("\\s", "").trim(), vidPrompt, vidFieldKey);
        dialog.setListener(this);
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        }
    }

    public void fillSecurityCode(final String securityCode) {
        // The code is placed inside a JavaScript string literal; it holds only the six digits
        // matched by the SMS regex. Triggering the angular 'input' handler lets the page's model
        // pick up the new value, not just the DOM.
        this.webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"securitycode\"]');if(inputElement){inputElement.value = \"" + securityCode + "\"; var el2 = angular.element(inputElement); el2.triggerHandler('input'); }}) ();");
    }

    public void fillOtp(final String otp) {
        // The second signing host names its field "OTP"; any other page is expected to have an
        // input with id "otpValue".
        if (currentUrl.startsWith("https://esignservice.cdac")) {
            this.webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"OTP\"]');if(inputElement){inputElement.value = \"" + otp + "\";}}) ();");
        } else {
            this.webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[id=\"otpValue\"]');if(inputElement){inputElement.value = \"" + otp + "\";}}) ();");
        }
    }

    /**
     * Shows the dialog when resolveVirtualId finds an ID. When none is found, the page has not set
     * allowSmsSearch and SMS permissions are held, it asks before reading the inbox. Deny resets
     * the flag, so the question returns on the next signing-page load.
     */
    public void checkVidPrompt() {
        String vid = resolveVirtualId();
        // Offer a known ID, or ask to search the SMS inbox for one
        if (!vidDialogShown && vid != null && !"".equals(vid)) {
            showVidDialog(vid);
        } else if (!vidDialogShown && (vid == null || "".equals(vid)) && !allowSmsSearch && hasSmsPermissions()) {
            vidDialogShown = true;
            new AlertDialog.Builder(TorvenorEsignActivity.this, R.style.TorvenorAlertDialogTheme)
                    .setMessage("Allow Acme to search your SMS history to find your last generated Virtual ID?")
                    .setPositiveButton("Allow",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int which) {
                                    // readVirtualIdFromSms returns "" when nothing matches, and
                                    // the dialog still opens, with an empty ID.
                                    String virtualId = readVirtualIdFromSms();
                                    showVidDialog(virtualId);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("Deny",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int which) {
                                    vidDialogShown = false;
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

    /**
     * The 500 ms delay runs on the Handler of the calling thread, here the dialog callback's main
     * thread. JSONObject.quote escapes quotes and backslashes in the ID before it becomes a
     * JavaScript string. The field name follows the host: the fixed one on the second host,
     * otherwise vidFieldName, which the page can change.
     */
    public void fillVidField(final String vid) {
        if (currentUrl.startsWith("https://esignservice.cdac")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    TorvenorEsignActivity.this.webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"" + vidFieldNameCdac + "\"]');if(inputElement){inputElement.value = " + JSONObject.quote(vid) + ";}}) ();");
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TorvenorEsignActivity.this.webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"" + vidFieldName + "\"]');if(inputElement){inputElement.value = " + JSONObject.quote(vid) + ";}}) ();");
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // smsReceiver stays set after being unregistered. If a later onResume skipped
        // registration, unregistering here again throws IllegalArgumentException, which this catch
        // absorbs.
        try {
            if (this.smsReceiver != null) {
                this.unregisterReceiver(this.smsReceiver);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Walks the inbox newest first and returns the first ID found in a message whose sender ends
     * in "ADHAAR" and whose text contains "Virtual ID"; that ID is also stored in virtualId.
     * Otherwise it returns "", with a "not found" toast when the inbox is empty or when virtualId
     * is still empty.
     */
    public String readVirtualIdFromSms() {
        Cursor cursor = getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{"address", "date", "body", "thread_id"},
                null, null, "date DESC");

        int addressIndex = cursor.getColumnIndex(Telephony.Sms.ADDRESS);
        int smsBodyIndex = cursor.getColumnIndex(Telephony.Sms.BODY);

        if (cursor.moveToNext()) {
            do {
                String sender = cursor.getString(addressIndex);
                Pattern regex = Pattern.compile(".*ADHAAR$");
                Matcher matcher = regex.matcher(sender);
                if (matcher.find()) {
                    String body = cursor.getString(smsBodyIndex);
                    if (body.contains("Virtual ID")) {
                        Pattern vidRegex = Pattern.compile("[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4}");
                        Matcher vidMatcher = vidRegex.matcher(cursor.getString(smsBodyIndex));
                        if (vidMatcher.find()) {
                            virtualId = vidMatcher.group();
                            return virtualId;
                        }
                    }
                }

            } while (cursor.moveToNext());
            if (virtualId == null || "".equals(virtualId)) {
                Toast.makeText(this, "Virtual ID not found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Virtual ID not found", Toast.LENGTH_SHORT).show();
        }
        return "";
    }

    @Override
    public void onExternalOrRedirect(String url, String type) {
        // Type "external" opens the URL in whatever app handles ACTION_VIEW; any other type shows
        // it in the secondary view.
        if (type.equals("external")) {
            Context context = this;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } else {
            showWebView2(url);
        }
    }

    @Override
    public void onStateChanged(String smsSearchAllowed, String vidFieldName) {
        // Only the exact text "true" enables the search flag; anything else disables it.
        if (smsSearchAllowed.equals("true")) {
            allowSmsSearch = true;
        } else {
            allowSmsSearch = false;
        }
        // Replaces the input name that fillVidField uses on pages other than the second signing
        // host.
        this.vidFieldName = vidFieldName;
    }

    /**
     * The views are looked up on every call. The setup is posted to webView2's queue so it runs on
     * the UI thread even when a bridge calls in from the JavaScript thread. webView2Visible
     * becomes true only once the page is actually shown.
     */
    public void showWebView2(String redirectUrl) {
        webView2Layout = findViewById(R.id.web_view2_layout);
        webView2 = findViewById(R.id.web_view_2);
        webView2.post(new Runnable() {
            public void run() {
                WebSettings webSettings = webView2.getSettings();
                webSettings.setLoadWithOverviewMode(false);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webView2.clearFormData();
                webView2.clearCache(true);
                // A scale of 0 leaves the initial zoom to the WebView default, which with overview
                // mode fits the page to the screen width.
                webView2.setInitialScale(0);
                webView2.loadUrl(redirectUrl);
                webView2.setVisibility(View.VISIBLE);
                webView2Layout.setVisibility(View.VISIBLE);
                webView2Visible = true;
            }
        });
    }

    /**
     * Spaces from the dialog are stripped again before filling, so the page always gets digits
     * only.
     */
    @Override
    public void onVidEntered(String vid) {
        vidDialogShown = false;
        fillVidField(vid.replaceAll("\\s", ""));
    }

    @Override
    public void onVidRequested() {
        vidDialogShown = false;
        // While the generation page is open, a new ID SMS closes it and opens the dialog again
        // through the receiver in onResume.
        showWebView2("https://resident.uidai.gov.in/web/resident/vidgeneration");
    }

    @Override
    public void onVidCancelled() {
        vidDialogShown = false;
    }

    /**
     * Example: virtualId null, virtualIdInput "" and aadhaarId "X" with allowSmsSearch true
     * returns "X", and switches the dialog key to "aadhaarId". The switch is never undone, so
     * later prompts keep the Aadhaar wording. With no ID at all it returns "".
     */
    public String resolveVirtualId() {
        String resolvedId = "";
        if (virtualId != null && !"".equals(virtualId)) {
            resolvedId = virtualId;
        } else if (virtualIdInput != null && !"".equals(virtualIdInput)) {
            resolvedId = virtualIdInput;
        } else if (aadhaarId != null && !"".equals(aadhaarId) && allowSmsSearch) {
            resolvedId = aadhaarId;
            vidFieldKey = "aadhaarId";
            vidPrompt = "Your Aadhaar ID";
        }
        return resolvedId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1100 is the code used by requestPhonePermissions, and only the first grant result is
        // checked. A grant calls requestImei again, and this time it can read the ID. A refusal
        // tells the page through onImeiLoginFailed, posted to the main looper because WebView
        // calls must run there.
        if (requestCode == 1100) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Right permissions have been granted
                requestImei();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:onImeiLoginFailed()");
                    }
                });
            }
        }
    }

    /**
     * On the first call without permission, this only triggers the request and reads nothing; the
     * grant path in onRequestPermissionsResult calls it again. The ID is posted to the main looper
     * because onGetImei arrives on the JavaScript bridge thread, and it is placed inside a quoted
     * JavaScript string argument.
     */
    public void requestImei() {
        if (requestPhonePermissions()) {
            final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && tm != null) {
                final String imei = tm.getDeviceId();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:loginUsingIMEIByAndroid(\"" + imei + "\")");
                    }
                });
            }
        }
    }
}
