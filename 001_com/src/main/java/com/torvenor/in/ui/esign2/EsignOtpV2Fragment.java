/*
 * Hosts a WebView that posts a signing request XML to a provider URL and reports the outcome
 * through a listener. One of two getInstance overloads builds the arguments: the first tags the
 * run esign_v2 and carries document details, and the second tags it seed_v2 without them.
 * onCreateView binds the views, observes the view model, copies the arguments into fields,
 * configures the WebView and then loads an auto-submitting form, in that order, because the form
 * is built from those fields. When the WebView navigates to one of two callback prefixes,
 * evaluateEsignURL looks for the transaction id with a success marker. It then calls the esign or
 * seed listener pair according to the mode. After an esign success the success layout's buttons
 * open preview, download or email screens and finish the host activity.
 */
package com.torvenor.in.ui.esign2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.R;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.data.models.EspDetails;
import com.torvenor.in.ui.download.DownloadActivity;
import com.torvenor.in.ui.preview.PreviewActivity;
import com.torvenor.in.ui.sign.email.EmailActivity;

import java.util.HashMap;
import java.util.Map;

public class EsignOtpV2Fragment extends Hilt_EsignOtpV2Fragment {
    private final String NSDL_STAGE_URL = "https://203.0.113.1/EsignAuth/getEkycDetails";
    private final String NSDL_PROD_URL = "https://www.eauth.esign-nsdl.com/EsignAuth/getEkycDetails";

    /*views*/
    @BindView(R.id.esign_webview) WebView webView;
    /**
     * Made visible only after a successful esign_v2 callback; it holds the preview, download,
     * email and request-sign buttons.
     */
    @BindView(R.id.sign_success_layout) RelativeLayout signSuccessLayout;
    @BindView(R.id.vid_layout) RelativeLayout vidLayout;
    @BindView(R.id.vid_tv) TextView vidTv;

    /*essential variables*/
    EsignOtpV2Listener listener;
    String aadhaarId;
    /**
     * Signing request posted to the provider as the hidden form field msg.
     */
    String xml;
    /**
     * Matched in the callback URL: with id T1, only a URL containing resp=T1-success counts as
     * success.
     */
    String appTxnId;
    /**
     * Either esign_v2 or seed_v2, depending on which getInstance built the arguments; it decides
     * which listener pair is called.
     */
    String esignMode;
    String espUrl;
    /**
     * Compared with nsdl_v2 in evaluateProviderAndProceed to choose a branch.
     */
    String esp;

    /**
     * The document fields are read only by the button handlers to fill intents; seed_v2 arguments
     * lack these keys, so they stay null and noOfPages stays 0.
     */
    String documentId;
    String documentName;
    String documentType;
    String status;
    int noOfPages;

    /**
     * Created in onCreateView; its UI state is routed to consumeResponse.
     */
    private EsignOtpV2ViewModel otpV2ViewModel;

    public EsignOtpV2Fragment() {
        // Required empty public constructor
    }

    /**
     * Argument keys written here must match those read in setServiceVariables; the mode is fixed
     * to esign_v2.
     */
    public static EsignOtpV2Fragment getInstance(String aadhaarId, String xml, String documentId,
                                                 String documentName, String documentType, String status,
                                                 int documentPages, String appTxnId,
                                                 String esp, String espUrl) {
        EsignOtpV2Fragment esignOtpFragment = new EsignOtpV2Fragment();
        Bundle args = new Bundle();
        args.putString("aadhaar_id", aadhaarId);
        args.putString("ESIGN_2_XML", xml);
        args.putString("document_id", documentId);
        args.putString("document_name", documentName);
        args.putString("document_type", documentType);
        args.putString("status", status);
        args.putInt("document_pages", documentPages);
        args.putString("v2_mode", "esign_v2");
        args.putString("txn_id", appTxnId);
        args.putString("esp", esp);
        args.putString("esp_url", espUrl);
        esignOtpFragment.setArguments(args);
        return esignOtpFragment;
    }

    /**
     * Omits the document keys and fixes the mode to seed_v2.
     */
    public static EsignOtpV2Fragment getInstance(String aadhaarId, String xml, String appTxnId,
                                                 String esp, String espUrl) {
        EsignOtpV2Fragment esignOtpFragment = new EsignOtpV2Fragment();
        Bundle args = new Bundle();
        args.putString("aadhaar_id", aadhaarId);
        args.putString("ESIGN_2_XML", xml);
        args.putString("txn_id", appTxnId);
        args.putString("v2_mode", "seed_v2");
        args.putString("esp", esp);
        args.putString("esp_url", espUrl);
        esignOtpFragment.setArguments(args);
        return esignOtpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call this before the WebView reaches a callback URL, because evaluateEsignURL calls the
     * listener without a null check.
     */
    public void setEsignOtpV2Listener(EsignOtpV2Listener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_esign_otp_v2, container, false);
        // Must precede initializeWebView, because binding is what assigns webView.
        ButterKnife.bind(this, view);

        otpV2ViewModel = new ViewModelProvider(this)
                .get(EsignOtpV2ViewModel.class);

        // Tied to the view lifecycle, so the observer stops when the view is destroyed and is
        // added again on the next onCreateView.
        otpV2ViewModel.getUiState().observe(getViewLifecycleOwner(),
                this::consumeResponse);

        // Must run before evaluateProviderAndProceed, which reads esp, espUrl and xml.
        setServiceVariables();

        initializeWebView();

        // Runs on every view creation, so recreating the view posts the request again.
        evaluateProviderAndProceed();
        return view;
    }

    /**
     * Requires arguments set by getInstance; with the bare constructor getArguments() returns null
     * and every read here throws.
     */
    public void setServiceVariables(){
        aadhaarId = getArguments().getString("aadhaar_id");
        xml = getArguments().getString("ESIGN_2_XML");
        esignMode = getArguments().getString("v2_mode");
        appTxnId = getArguments().getString("txn_id");
        // Both modes written by getInstance pass this check; for seed_v2 the absent keys read as
        // null strings and 0 pages.
        if(esignMode.equals("esign_v2") || esignMode.equals("seed_v2")) {
            documentId = getArguments().getString("document_id");
            documentName = getArguments().getString("document_name");
            documentType = getArguments().getString("document_type");
            status = getArguments().getString("status");
            noOfPages = getArguments().getInt("document_pages");
            esp = getArguments().getString("esp");
            espUrl = getArguments().getString("esp_url");
        }
    }

    public void initializeWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Together with clearFormData, keeps entries typed into provider pages from being stored
        // or offered again.
        webSettings.setSaveFormData(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webView.clearFormData();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false); // disables webview debugging
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // an https page loads no http resource
        }

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only navigations to the two callback prefixes are evaluated; every other URL,
                // including the provider's own pages, loads without inspection.
                if (url.startsWith("https://app.esign-portal.example/") || url.startsWith("https://ext.esign-portal.example/")) {
                    evaluateEsignURL(url);
                }
                return false; // let the WebView load the URL itself
            }
        });
    }

    /**
     * A null or empty esp, or any value other than nsdl_v2, goes to proceedWithCDAC, which
     * delegates to proceedWithNSDL, so every branch loads the same form.
     */
    public void evaluateProviderAndProceed(){
        if(esp != null && !"".equals(esp) && esp.equals("nsdl_v2"))
            proceedWithNSDL();
        else
            proceedWithCDAC();
    }

    /**
     * loadData follows loadUrl on the same WebView, and the page it loads submits its form on
     * load, posting xml to espUrl.
     */
    public void proceedWithNSDL(){
        String serviceUrl = espUrl;
        String postData = xml;
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Content-Type", "multipart/form-data");
        webView.loadUrl(serviceUrl, extraHeaders);
        webView.loadData(getHtml(serviceUrl, postData, "123123123123"), "text/html", "UTF-8");
    }

    public void proceedWithCDAC(){
        proceedWithNSDL();
    }

    // Builds a page that auto-submits the signing request as a multipart form post
    private String getHtml(String serviceUrl, String postdata, String type){
        // escapeAttribute turns a null input into an empty string before checkSpecialChar runs, so
        // checkSpecialChar never receives null.
        serviceUrl = checkSpecialChar(escapeAttribute(serviceUrl));
        postdata = checkSpecialChar(escapeAttribute(postdata));
        String htmlform = "<!DOCTYPE html>"+
                "<html><body onload='onLoadSubmit()'><head>"+
                "<script language='javascript'>function onLoadSubmit(){document.URL.submit();}</script>"+
                "</head><form id='URL' name='URL' method='POST' action='"+serviceUrl+"' enctype='multipart/form-data'>";
        // The XML travels inside a single-quoted attribute value under the field name msg.
        htmlform += "<input type='hidden' name='msg' value='" + postdata + "'/>";
        htmlform += "</form></body> " +
                "</html>";
        return htmlform;
    }

    /**
     * Hides the WebView whatever the outcome; only esign_v2 success shows the success layout. Any
     * mode other than esign_v2 uses the seed callbacks.
     */
    public void evaluateEsignURL(String url){
        boolean esignStatus = url.contains("resp=" + appTxnId + "-success");

        webView.setVisibility(View.GONE);

        if(esignMode.equals("esign_v2")){
            if(esignStatus) {
                signSuccessLayout.setVisibility(View.VISIBLE);
                listener.onEsignV2Success();
            }
            else
                listener.onEsignV2Failure();
        }
        else{
            if(esignStatus)
                listener.onAadhaarSeedV2Success();
            else
                listener.onAadhaarSeedV2Failure();
        }
    }

    /**
     * Wired to R.id.preview by the binding class. Like the other handlers, it finishes the host
     * activity after starting the next screen, so Back does not return here.
     */
    @OnClick
    public void onPreviewClick() {
        Intent previewIntent = new Intent(getActivity(), PreviewActivity.class);
        previewIntent.putExtra("document_name", documentName);
        previewIntent.putExtra("document_id", documentId);
        previewIntent.putExtra("document_pages", noOfPages);
        previewIntent.putExtra("document_type", documentType);
        previewIntent.putExtra("status", status);
        // Marks the preview as opened from a completed self-signing flow.
        previewIntent.putExtra("sign_state", "self_signed");
        startActivity(previewIntent);
        getActivity().finish();
    }

    @OnClick
    public void onDownloadClick() {
        Intent downloadIntent = new Intent(getActivity(), DownloadActivity.class);
        downloadIntent.putExtra("document_name", documentName);
        downloadIntent.putExtra("document_id", documentId);
        startActivity(downloadIntent);
        getActivity().finish();
    }

    @OnClick
    public void onEmailClick() {
        Intent emailIntent = new Intent(getActivity(), EmailActivity.class);
        emailIntent.putExtra("document_name", documentName);
        emailIntent.putExtra("document_id", documentId);
        // EmailActivity serves both email and sign requests; the mode extra tells them apart, here
        // email and below sign_requested.
        emailIntent.putExtra("mode", "email");
        startActivity(emailIntent);
        getActivity().finish();
    }

    @OnClick
    public void onRequestSignClick() {
        Intent requestIntent = new Intent(getActivity(), EmailActivity.class);
        requestIntent.putExtra("document_name", documentName);
        requestIntent.putExtra("document_id", documentId);
        requestIntent.putExtra("mode", "sign_requested");
        startActivity(requestIntent);
        getActivity().finish();
    }

    /**
     * replaceAll takes regex patterns, but none of #, ! or & is special there, so this acts as a
     * literal replace: a#b!c becomes a%23b%21c.
     */
    private String checkSpecialChar(String data){
        return data.replaceAll("#", "%23").replaceAll("!", "%21").replaceAll("&", "%26");
    }

    /**
     * Replaces & first so that the entities added later are not escaped again: <a> becomes
     * &lt;a&gt;.
     */
    private String escapeAttribute(String data){
        if (data == null) return "";
        return data.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Only a SUCCESS status carrying EspDetails data is forwarded; every other status or data type
     * is ignored.
     */
    private void consumeResponse(Resource apiResponse) {
        switch (apiResponse.getStatus()) {

            case SUCCESS:
                if (apiResponse.getData() != null) {
                    if (apiResponse.getData() instanceof EspDetails) {
                        EspDetails espDetails = (EspDetails) apiResponse.getData();
                        onSignInitSuccess(espDetails);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onSignInitSuccess(EspDetails espDetails){

    }

    /**
     * evaluateEsignURL calls exactly one of these per callback URL: the esign pair in esign_v2
     * mode and the seed pair otherwise.
     */
    public interface EsignOtpV2Listener{
        void onEsignV2Success();
        void onEsignV2Failure();

        void onAadhaarSeedV2Success();
        void onAadhaarSeedV2Failure();
    }
}
