/*
 * Shows an Aadhaar OTP entry screen and notifies an OtpValidationListener once the OTP is
 * verified. onCreateView reads the Aadhaar id, the OTP request id and the layout mode from the
 * arguments, binds the views and subscribes consumeResponse to the view model's result LiveData.
 * The verify and resend clicks start requests on OtpModelView, and their outcomes come back only
 * through consumeResponse. That method routes a ProfileResponse to the listener and an
 * OtpRequestResult to the stored request id. loaderMessage is the text shown for the next LOADING
 * state: onCreateView sets it for verification and the resend click overwrites it.
 */
package com.torvenor.in.ui.sign.selfsign.otp;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.torvenor.in.data.models.OtpRequestResult;
import com.torvenor.in.data.models.ProfileResponse;

public class OtpFragment extends Hilt_OtpFragment {


    /**
     * Called directly by onValidationSuccess, so setOtpValidationListener must be called before a
     * verification can succeed.
     */
    private OtpValidationListener listener;
    private String loaderMessage = "Please wait...";

    private String aadhaarId;
    /**
     * Starts from the "request_id" argument and is replaced when a resend returns an
     * OtpRequestResult; verify always sends the current value.
     */
    private String otpRequestId;
    private OtpModelView otpModelView;

    @BindView(R.id.aadhaar_num)
    TextView aadhaarNumTV;
    @BindView(R.id.et_otp)
    EditText otpET;
    @BindView(R.id.consent)
    CheckBox consent;
    @BindView(R.id.verify_button)
    Button verifyButton;
    @BindView(R.id.iAgreeText)
    TextView agreeText;
    @BindView(R.id.resend)
    TextView resend;

    /**
     * onCreateView reads these keys back. A mode of "full_screen" picks fragment_otp_2, and any
     * other value picks fragment_otp.
     */
    public static OtpFragment getInstance(String aadhaarId, String requestId, String mode) {
        OtpFragment fragment = new OtpFragment();
        Bundle args = new Bundle();
        args.putString("aadhaar_id", aadhaarId);
        args.putString("request_id", requestId);
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setOtpValidationListener(OtpValidationListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        // The "mode" argument must be present, because equals is called on it.
        if(getArguments().getString("mode").equals("full_screen")){
            view = inflater.inflate(R.layout.fragment_otp_2, container, false);
        }
        else{
            view = inflater.inflate(R.layout.fragment_otp, container, false);
        }
        // The provider is scoped to this fragment, so a view created again gets the same view
        // model and observes it with the new view lifecycle.
        otpModelView = new ViewModelProvider(this).get(OtpModelView.class);
        otpModelView.getResultData().observe(getViewLifecycleOwner(), resource -> consumeResponse(resource));

        // Binding must come before aadhaarNumTV is used below, because the field is null until
        // bind fills it.
        ButterKnife.bind(this, view);
        initProgressDialog(getActivity());
        loaderMessage = "Validating OTP...";
        aadhaarId = getArguments().getString("aadhaar_id");
        aadhaarNumTV.setText(aadhaarId);

        otpRequestId = getArguments().getString("request_id");
        // Without a movement method, links inside the consent text would not respond to taps.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @OnClick(R.id.verify_button)
    public void onVerifyButtonClick(){

        // The checks run in order (length, then consent, then network), and only the first failing
        // check shows a toast. For example, "12345" with consent unchecked shows the OTP message
        // only. Only a minimum of 6 characters is checked here.
        if(otpET.getText().length() < 6){
           showToast("Please enter your 6 digit OTP");
        }
        else if(!consent.isChecked()){
            showToast("Consent is required to proceed");
        }
        else{
            if(NetworkUtils.isNetworkConnected(getActivity())){
                otpModelView.verifyOtp(aadhaarId, otpRequestId, otpET.getText().toString());
            }
            else{
                showToast("Check network connection");
            }
        }
    }

    public void onValidationSuccess() {
        listener.onOtpValidationSuccess();
    }


    public  void onValidationFailure(String message, String tag) {
        showToast(message);
    }

    @OnClick(R.id.resend)
    public void onResendClick(){
        // Set before the request so the LOADING state triggered by requestOtp shows this text.
        loaderMessage = "Sending OTP...";
        otpModelView.requestOtp(aadhaarId);
    }

    /**
     * The new id replaces the old one, so the next verify uses the OTP from the latest resend.
     */
    public void onAadhaarSeedInitSuccess(String otpRequestId) {
        this.otpRequestId = otpRequestId;
    }

    public void onAadhaarSeedInitFailure(String message, String tag) {
        showToast(message);
    }


    public interface OtpValidationListener{
        void onOtpValidationSuccess();
    }

    public void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs every time the view is torn down, while the view model itself stays with the
        // fragment.
        otpModelView.dispose();
    }

    /**
     * LOADING shows the current loaderMessage. SUCCESS and ERROR dismiss the dialog before
     * handling the result.
     */
    private void consumeResponse(Resource res) {
        switch (res.getStatus()) {
            case LOADING:
                showProgress(loaderMessage);
                break;
            case SUCCESS:
                dismissProgress();
                handleData(res.getData());
                break;
            case ERROR:
                dismissProgress();
                onFailure(res.getErrorMessage(), res.getErrorCode());
                break;
        }
    }

    /**
     * Dispatches by the runtime type of the payload; null or any other type is ignored.
     */
    private void handleData(Object data) {
        if (data != null && data instanceof ProfileResponse) {
            onValidationSuccess();
        }
        else if(data!=null && data instanceof OtpRequestResult) {
             onAadhaarSeedInitSuccess(((OtpRequestResult) data).getOtpRequestId());

        }
    }

    /**
     * Shows only the message; the error code is not inspected.
     */
    private void onFailure(String msg, String tag) {
        AppHelper.Companion.showToast(getActivity(), msg);
    }



}
