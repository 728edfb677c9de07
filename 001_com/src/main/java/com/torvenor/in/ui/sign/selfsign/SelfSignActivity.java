package com.torvenor.in.ui.sign.selfsign;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.torvenor.in.R;
import com.torvenor.in.data.models.EspDetails;
import com.torvenor.in.data.models.UserProfile;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.ui.esign2.EsignOtpV2Fragment;
import com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarFragment;
import com.torvenor.in.ui.sign.selfsign.otp.OtpFragment;
import com.torvenor.in.ui.sign.selfsign.signdoc.SignDocFragment;
import com.torvenor.in.utils.AppHelper;

/**
 * Signs one document with the user's Aadhaar. It loads the profile first and, when the profile has
 * no Aadhaar number, seeds one (EnterAadhaarFragment, then OtpFragment or the provider's page).
 * Then it asks the server to start signing: a "v2" answer signs on the eSign provider's page
 * (EsignOtpV2Fragment), any other with an OTP (SignDocFragment). A signed document sets result 1.
 */
public class SelfSignActivity extends Hilt_SelfSignActivity implements SignDocFragment.SignDocListener,
        EsignOtpV2Fragment.EsignOtpV2Listener, EnterAadhaarFragment.EnterAadhaarListener,
        OtpFragment.OtpValidationListener {

    private SignModelView signModelView;
    private Fragment currentFragment;

    private String documentId;
    private String documentName;
    private String documentType;
    private String status;
    private int documentPages;

    /**
     * Text for the next LOADING state, set before each request.
     */
    private String loaderMessage = "Please wait...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_sign);
        initProgressDialog(this);

        documentId = getIntent().getStringExtra("document_id");
        documentName = getIntent().getStringExtra("document_name");
        documentType = getIntent().getStringExtra("document_type");
        status = getIntent().getStringExtra("status");
        documentPages = getIntent().getIntExtra("document_pages", 0);

        signModelView = new ViewModelProvider(this).get(SignModelView.class);
        signModelView.getResult().observe(this, this::consumeResponse);

        loaderMessage = "Please wait...";
        signModelView.fetchProfile();
    }

    public void startFragment(Fragment fragment) {
        currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, currentFragment);
        transaction.commit();
    }

    /**
     * The profile decides the first step: seed the Aadhaar number, or sign right away.
     */
    public void onProfileLoaded(UserProfile profile) {
        if (profile.getAadhaarId() == null || "".equals(profile.getAadhaarId())) {
            EnterAadhaarFragment fragment = EnterAadhaarFragment.getInstance("self_sign");
            fragment.setEnterAadhaarListener(this);
            startFragment(fragment);
        } else {
            requestOtp();
        }
    }

    public void requestOtp() {
        loaderMessage = "Sending OTP...";
        signModelView.requestOtp(documentId);
    }

    /**
     * txnId is the transaction id sent with the request; the provider's return URL carries it.
     */
    public void onSignInitSuccess(EspDetails espDetails, String txnId) {
        if ("v2".equals(espDetails.getVersion())) {
            EsignOtpV2Fragment fragment = EsignOtpV2Fragment.getInstance(espDetails.getAadhaarId(), espDetails.getXml(),
                    documentId, documentName, documentType, status, documentPages, txnId,
                    espDetails.getProvider(), espDetails.getEspUrl());
            fragment.setEsignOtpV2Listener(this);
            startFragment(fragment);
        } else {
            SignDocFragment fragment = SignDocFragment.getInstance(documentId, documentType, status,
                    espDetails.getOtpRequestId());
            fragment.setSignDocListener(this);
            startFragment(fragment);
        }
    }

    //==============================================================================================
    // Fragment callbacks
    //==============================================================================================

    @Override
    public void onSignSuccess() {
        setResult(RESULT_FIRST_USER);
    }

    @Override
    public void onEsignV2Success() {
        setResult(RESULT_FIRST_USER);
    }

    @Override
    public void onEsignV2Failure() {
        Toast.makeText(this, "Document could not be signed. Please try again.", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onAadhaarSeedInitSuccess(String aadhaarId, String otpRequestId) {
        OtpFragment fragment = OtpFragment.getInstance(aadhaarId, otpRequestId, "self_sign");
        fragment.setOtpValidationListener(this);
        startFragment(fragment);
    }

    @Override
    public void onAadhaarSeedInitV2Success(String aadhaarId, String url, String xml, String provider, String txnId) {
        EsignOtpV2Fragment fragment = EsignOtpV2Fragment.getInstance(aadhaarId, xml, txnId, provider, url);
        fragment.setEsignOtpV2Listener(this);
        startFragment(fragment);
    }

    /**
     * The Aadhaar number is seeded: reload the profile, then sign.
     */
    @Override
    public void onOtpValidationSuccess() {
        loaderMessage = "Please wait...";
        signModelView.refreshProfile();
    }

    @Override
    public void onAadhaarSeedV2Success() {
        loaderMessage = "Please wait...";
        signModelView.refreshProfile();
    }

    @Override
    public void onAadhaarSeedV2Failure() {
        Toast.makeText(this, "Aadhaar could not be verified. Please try again.", Toast.LENGTH_SHORT).show();
        EnterAadhaarFragment fragment = EnterAadhaarFragment.getInstance("self_sign");
        fragment.setEnterAadhaarListener(this);
        startFragment(fragment);
    }

    //==============================================================================================
    // Network results
    //==============================================================================================

    private void consumeResponse(Resource res) {
        switch (res.getStatus()) {
            case LOADING:
                showProgress(loaderMessage);
                break;
            case SUCCESS:
                dismissProgress();
                handleData(res.getData(), res.getExtra());
                break;
            case ERROR:
                dismissProgress();
                onApiFailure(res.getErrorMessage());
                break;
        }
    }

    /**
     * fetchProfile marks its profile with the extra true; a profile without it is the reload after
     * seeding. The sign request's details come with their transaction id.
     */
    private void handleData(Object data, Object extra) {
        if (data instanceof UserProfile && Boolean.TRUE.equals(extra)) {
            onProfileLoaded((UserProfile) data);
        } else if (data instanceof UserProfile) {
            requestOtp();
        } else if (data instanceof EspDetails && extra instanceof String) {
            onSignInitSuccess((EspDetails) data, (String) extra);
        }
    }

    /**
     * With no step on screen yet there is nothing to retry here, so the screen closes.
     */
    public void onApiFailure(String message) {
        AppHelper.Companion.showToast(this, message);
        if (currentFragment == null) {
            finish();
        }
    }
}
