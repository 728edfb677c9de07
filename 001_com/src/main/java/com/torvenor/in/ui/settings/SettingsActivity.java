/*
 * Hosts the settings screens in one container, swapping fragments for the settings list, Aadhaar
 * entry, OTP or e-sign verification, and payment. Each swap sets currentFragment, registers this
 * activity as the fragment's listener and commits a replace; fragment callbacks drive the next
 * step, and back from any other fragment returns to SettingsFragment. After a successful
 * verification the profile is reloaded through the view model, whose LiveData result flows into
 * consumeResponse and, for a UserProfile, back to a new SettingsFragment. Checkout results arrive
 * through the PaymentResultListener methods and are forwarded to the open PaymentFragment.
 */
package com.torvenor.in.ui.settings;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.R;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.data.models.UserProfile;
import com.torvenor.in.ui.esign2.EsignOtpV2Fragment;
import com.torvenor.in.ui.payment.PaymentFragment;
import com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarFragment;
import com.torvenor.in.ui.sign.selfsign.otp.OtpFragment;
import com.torvenor.in.utils.AppHelper;
import com.razorpay.PaymentResultListener;

import javax.inject.Inject;

public class SettingsActivity extends Hilt_SettingsActivity implements EsignOtpV2Fragment.EsignOtpV2Listener, PaymentFragment.PaymentListener, SettingsFragment.SettingsListener, EnterAadhaarFragment.EnterAadhaarListener, OtpFragment.OtpValidationListener, PaymentResultListener {

    @Inject
    PreferencesHelper preferencesHelper;

    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The fragment last put in the container; onBackPressed and onPaymentSuccess decide by its
     * type, so every swap must set it before startFragment.
     */
    Fragment currentFragment;

    /**
     * Credit counts handed to SettingsFragment; onCreate replaces the "0" defaults with the intent
     * extras, which are null when not supplied.
     */
    private String aadhaarCredits = "0";
    private String electronicCredits = "0";

    /**
     * Its result carries the loading, success and error states of profile reloads.
     */
    private SettingsActivityModelView activityModelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        activityModelView = new ViewModelProvider(this).get(SettingsActivityModelView.class);
        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // the activity is at least started.
        activityModelView.getResult().observe(this, response -> consumeResponse(response));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Settings");
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        // The back arrow is tinted primaryBlue to match the toolbar title colour.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.primaryBlue));

        // Set up before any profile reload can start, since consumeResponse shows and dismisses
        // progress.
        initProgressDialog(this);
        aadhaarCredits = getIntent().getStringExtra("aadhaar_credits");
        electronicCredits = getIntent().getStringExtra("electronic_credits");

        // A payment screen that the system re-creates (the screen turned while checkout was open)
        // stays, so the payment that checkout reports is still verified on it.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored instanceof PaymentFragment) {
            toolbar.setTitle("Upgrade");
            currentFragment = restored;
            ((PaymentFragment) currentFragment).setPaymentListener(this);
        } else {
            // Otherwise a new SettingsFragment replaces whatever was restored, carrying the
            // credits read above.
            startSettingsFragment();
        }
    }

    /**
     * Also the destination of back from any sub-screen and of a completed payment; it builds a new
     * fragment every time rather than reusing one.
     */
    public void startSettingsFragment() {
        toolbar.setTitle("Settings");

        currentFragment = new SettingsFragment();
        ((SettingsFragment) currentFragment).setSettingsListener(this);

        ((SettingsFragment) currentFragment).setCredits(aadhaarCredits, electronicCredits);
        startFragment();
    }

    /**
     * replace keeps a single fragment in the container and adds no back-stack entry, which is why
     * onBackPressed navigates by hand.
     */
    public void startFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, currentFragment);
        transaction.commit();
    }

    @Override
    public void updateAadhaar() {
        toolbar.setTitle("Update Aadhaar");

        currentFragment = EnterAadhaarFragment.getInstance("full_screen");
        ((EnterAadhaarFragment) currentFragment).setEnterAadhaarListener(this);
        startFragment();
    }

    @Override
    public void upgradeClick() {
        toolbar.setTitle("Upgrade");
        // PaymentFragment is the only fragment onCreate keeps after re-creation, so checkout
        // results still find it.
        currentFragment = new PaymentFragment();
        ((PaymentFragment) currentFragment).setPaymentListener(this);
        startFragment();
    }

    @Override
    public void onAadhaarSeedInitSuccess(String aadhaarId, String otpRequestId) {
        // Moves to the OTP step for the Aadhaar number just submitted and the OTP request it made.
        currentFragment = OtpFragment.getInstance(aadhaarId, otpRequestId, "full_screen");
        ((OtpFragment) currentFragment).setOtpValidationListener(this);
        startFragment();
    }

    @Override
    public void onAadhaarSeedInitV2Success(String aadhaarId, String url, String xml, String provider, String txnId) {
        // getInstance takes the values in the order aadhaarId, xml, txnId, provider, url, not in
        // this method's parameter order.
        currentFragment = EsignOtpV2Fragment.getInstance(aadhaarId, xml, txnId, provider, url);
        ((EsignOtpV2Fragment) currentFragment).setEsignOtpV2Listener(this);
        startFragment();
    }

    /**
     * Left empty, so neither outcome replaces the e-sign fragment; it stays until back is pressed.
     */
    @Override
    public void onEsignV2Success() {

    }

    @Override
    public void onEsignV2Failure() {

    }

    @Override
    public void onOtpValidationSuccess() {
        // Reloads the profile. A SUCCESS result carrying a UserProfile returns to SettingsFragment
        // through handleData.
        activityModelView.loadProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, with the same navigation as the back key; other
        // items return false.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Any sub-screen, and a null currentFragment too, returns to settings; only from
        // SettingsFragment does back leave the activity.
        if (!(currentFragment instanceof SettingsFragment)) {
            startSettingsFragment();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Checkout reports success here; its string is passed on only while a PaymentFragment is
     * showing, otherwise the user sees a failure message.
     */
    public void onPaymentSuccess(String string) {
        if (currentFragment != null && currentFragment instanceof PaymentFragment) {
            ((PaymentFragment) currentFragment).finishPayment(string);
        } else {
            Toast.makeText(this, "Payment failure", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The error code and description are ignored; every checkout error gives the same short
     * message.
     */
    public void onPaymentError(int i, String s) {
        Toast.makeText(this, "Payment failure", Toast.LENGTH_SHORT).show();
    }

    /**
     * PaymentFragment reports completion here, which returns to a new SettingsFragment with the
     * credits this activity holds.
     */
    @Override
    public void onPaymentComplete() {
        startSettingsFragment();
    }

    /**
     * On success, the reload ends in onProfileUpdated through consumeResponse and handleData.
     */
    @Override
    public void onAadhaarSeedV2Success() {
        activityModelView.loadProfile();
    }

    /**
     * Returns to settings without reloading the profile.
     */
    @Override
    public void onAadhaarSeedV2Failure() {
        Toast.makeText(this, "Aadhaar could not be verified. Please try again.", Toast.LENGTH_SHORT).show();
        currentFragment = new SettingsFragment();
        ((SettingsFragment) currentFragment).setSettingsListener(this);
        startFragment();
    }

    /**
     * Reached from handleData once a reload yields a UserProfile.
     */
    public void onProfileUpdated() {
        currentFragment = new SettingsFragment();
        ((SettingsFragment) currentFragment).setSettingsListener(this);
        startFragment();
    }

    public void onApiFailure(String error, String errorCode) {
        AppHelper.Companion.showToast(this, error);
    }

    /**
     * LOADING shows progress; SUCCESS and ERROR both dismiss it before handling, so the dialog
     * closes whichever way the request ends.
     */
    private void consumeResponse(Resource apiResponse) {
        switch (apiResponse.getStatus()) {

            case LOADING:
                showProgress("Updating profile...");
                break;

            case SUCCESS:
                dismissProgress();
                handleData(apiResponse.getData());
                break;

            case ERROR:
                dismissProgress();
                onApiFailure(apiResponse.getErrorMessage(), apiResponse.getErrorCode());
                break;
        }
    }

    /**
     * Only non-null UserProfile data leads anywhere; any other data is ignored and the current
     * fragment stays.
     */
    private void handleData(Object data) {
        if (data != null) {
            if (data instanceof UserProfile) {
                onProfileUpdated();
            }
        }
    }
}
