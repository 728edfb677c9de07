/*
 * Collects a twelve-character Aadhaar value split over three four-character fields, asks
 * EnterAadhaarModelView to send an OTP for the joined value, and hands the outcome to an
 * EnterAadhaarListener set by the host. onCreateView creates the view model, observes its result
 * data with the view's lifecycle, binds the views and then wires focus movement between the fields
 * in initUI. Each emitted Resource goes through consumeResponse, which drives the progress dialog,
 * and then handleData, which picks the payload path or the OTP path from the runtime types of the
 * data and the extra. The listener must be set before any success arrives, since the success
 * methods call it without a null check.
 */
package com.torvenor.in.ui.sign.selfsign.aadhaar;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.R;
import com.torvenor.in.utils.AppHelper;
import com.torvenor.in.utils.NetworkUtils;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.data.models.EspPayload;
import com.torvenor.in.data.models.OtpRequestResult;

import javax.inject.Inject;

public class EnterAadhaarFragment extends Hilt_EnterAadhaarFragment {

    @BindView(R.id.et_first)
    EditText aadhaarFirst;

    @BindView(R.id.et_second)
    EditText aadhaarSecond;

    @BindView(R.id.et_third)
    EditText aadhaarThird;

    @BindView(R.id.continue_button)
    Button continueButton;

    @BindView(R.id.uidai_link)
    TextView uidaiLink;

    EnterAadhaarListener listener;

    @Inject
    PreferencesHelper preferencesHelper;
    private EnterAadhaarModelView aadhaarModelView;
    /**
     * Both are overwritten on every success, so they hold the values last passed to the listener;
     * userAadhaar is also set when continue is pressed.
     */
    private String userAadhaar, otpRequestId;

    public EnterAadhaarFragment() {
    }

    /**
     * Stores mode in the arguments Bundle under the key "mode"; arguments, unlike constructor
     * parameters, are restored when the framework recreates the fragment.
     */
    public static EnterAadhaarFragment getInstance(String mode) {
        EnterAadhaarFragment fragment = new EnterAadhaarFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setEnterAadhaarListener(EnterAadhaarListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        View view = inflater.inflate(R.layout.fragment_enter_aadhaar_2, container, false);

        // Scoped to this fragment, so the same view model outlives a configuration change; the
        // observer uses the view lifecycle, so LiveData delivers only while the view is started,
        // which is after onCreateView has returned and the views are bound.
        aadhaarModelView = new ViewModelProvider(this).get(EnterAadhaarModelView.class);
        aadhaarModelView.getResultData().observe(getViewLifecycleOwner(), resource -> consumeResponse(resource));

        // Must run before initUI, which dereferences the bound fields.
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    public void initUI() {

        initProgressDialog(getActivity());
        // Forward step: once the first field holds 4 characters, for example after typing 1234,
        // the second field is enabled and focused.
        aadhaarFirst.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (aadhaarFirst.getText().length() == 4) {
                    aadhaarSecond.setEnabled(true);
                    aadhaarSecond.requestFocus();

                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        aadhaarSecond.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (aadhaarSecond.getText().length() == 4) {
                    // Same forward step into the third field; the third field has only the
                    // backward step, since it is the last.
                    aadhaarThird.setEnabled(true);
                    aadhaarThird.requestFocus();
                }
                if (aadhaarSecond.getText().length() == 0) {
                    aadhaarFirst.requestFocus(); // second field is empty, move focus back to the first field
                    aadhaarFirst.setSelection(aadhaarFirst.getText().toString().length()); // move the cursor to the end of the first field
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        aadhaarThird.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (aadhaarThird.getText().length() == 0) {
                    aadhaarSecond.requestFocus(); // third field is empty, move focus back to the second field
                    aadhaarSecond.setSelection(aadhaarSecond.getText().toString().length());
                }

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Lets taps on links in this TextView's text open them.
        uidaiLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick
    public void onContinueButtonClick() {

        // When offline, the press ends here with a toast, so no request is made and no progress
        // dialog appears.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "Check network connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Field order fixes digit order: 1234, 5678 and 9012 join to 123456789012.
        userAadhaar = aadhaarFirst.getText().toString() + aadhaarSecond.getText().toString() + aadhaarThird.getText().toString();

        aadhaarModelView.sendAadhaarOtp(userAadhaar);
    }

    /**
     * True only for a non-null field holding exactly four characters; null or empty text gives
     * false.
     */
    public boolean isValidAadhaarET(EditText editText) {
        return editText != null && !"".equals(editText.getText().toString()) && editText.getText().length() == 4;
    }

    /**
     * The ID passed on is rebuilt from the fields at the time of success, so it reflects their
     * current text.
     */
    public void onAadhaarSeedInitSuccess(String otpRequestId) {
        userAadhaar = aadhaarFirst.getText().toString() + aadhaarSecond.getText().toString() + aadhaarThird.getText().toString();
        this.otpRequestId = otpRequestId;
        listener.onAadhaarSeedInitSuccess(userAadhaar, otpRequestId);
    }

    public void onAadhaarSeedInitFailure(String message, String errorCode) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached from handleData for a SUCCESS whose data is an EspPayload and whose extra is a
     * String; getVersion() must return non-null, as equals is called on it.
     */
    public void onAadhaarSeedInitV2Success(EspPayload espPayload, String txnId) {
        // Version "v2" goes to the URL and provider flow. Any other version falls back to the OTP
        // flow, using the otpRequestId from the payload. txnId (the result's extra) is the
        // request's transaction id, which the provider's return URL carries.
        if (espPayload.getVersion().equals("v2")) {
            listener.onAadhaarSeedInitV2Success(espPayload.getAadhaarId(), espPayload.getEspUrl(), espPayload.getXml(), espPayload.getProvider(), txnId);
        } else {
            userAadhaar = aadhaarFirst.getText().toString() + aadhaarSecond.getText().toString() + aadhaarThird.getText().toString();
            otpRequestId = espPayload.getOtpRequestId();
            listener.onAadhaarSeedInitSuccess(userAadhaar, otpRequestId);
        }
    }

    public void onApiFailure(String message, String errorCode) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with onCreateView: each teardown of the view calls dispose on the view model.
        aadhaarModelView.dispose();
    }

    private void consumeResponse(Resource apiEvent) {
        // LOADING shows the dialog; SUCCESS dismisses it before dispatching, so the listener runs
        // with no dialog on screen; ERROR shows the toast first and then dismisses.
        switch (apiEvent.getStatus()) {
            case LOADING:
                showProgress("Just a second...");
                break;
            case SUCCESS:
                dismissProgress();
                handleData(apiEvent.getData(), apiEvent.getExtra());
                break;
            case ERROR:
                onFailure(apiEvent.getErrorMessage(), apiEvent.getErrorCode());
                dismissProgress();
                break;
        }
    }

    private void handleData(Object data, Object extra) {
        // The payload test comes first, so an EspPayload with a String extra always takes the
        // payload path; an OtpRequestResult takes the OTP path; any other combination does
        // nothing.
        if (data != null && extra != null && data instanceof EspPayload && extra instanceof String) {
            onAadhaarSeedInitV2Success((EspPayload) data, (String) extra);
        } else if (data != null && data instanceof OtpRequestResult) {
            onAadhaarSeedInitSuccess(((OtpRequestResult) data).getOtpRequestId());
        }
    }

    private void onFailure(String errorMessage, String errorCode) {
        // Shows the error message as a toast through AppHelper; errorCode does not change the
        // outcome.
        AppHelper.Companion.showToast(getActivity(), errorMessage);
    }

    /**
     * Implemented by the host: the first callback receives what the payload path needs, the second
     * receives the joined ID and the OTP request id.
     */
    public interface EnterAadhaarListener {
        void onAadhaarSeedInitV2Success(String aadhaarId, String url, String xml, String provider, String txnId);

        void onAadhaarSeedInitSuccess(String aadhaarId, String otpRequestId);
    }

}
