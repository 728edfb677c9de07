/*
 * Runs the OTP step of signing a document: it reads the document id, type, status and pending OTP
 * request id from the arguments, takes the OTP and consent, and sends validateOtp through
 * SignDocModelView. Every reply arrives through consumeResponse, which routes it by status and
 * payload type. A Document reply reveals the success layout and notifies the SignDocListener, and
 * a new OTP reply replaces otpRequestId. The success actions (preview, download, email, request
 * sign) read docDetails, open another screen and finish the activity. loaderMessage is set just
 * before each request so the LOADING state shows matching text.
 */
package com.torvenor.in.ui.sign.selfsign.signdoc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.R;
import com.torvenor.in.utils.AppHelper;
import com.torvenor.in.utils.NetworkUtils;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.data.models.Document;
import com.torvenor.in.data.models.EspDetails;
import com.torvenor.in.data.models.OtpRequestResult;
import com.torvenor.in.ui.download.DownloadActivity;
import com.torvenor.in.ui.preview.PreviewActivity;
import com.torvenor.in.ui.sign.email.EmailActivity;

public class SignDocFragment extends Hilt_SignDocFragment  {

    /**
     * Called directly in onSignSuccess, so setSignDocListener must run before a sign can succeed.
     */
    SignDocListener listener;
    /**
     * Text for the next LOADING state; sendOtp, onSignClick and initSignV2 each set it before
     * starting their request.
     */
    private String loaderMessage = "Please wait...";

    private SignDocModelView signDocModelView;
    private String documentType;
    private String status;
    private String documentId;
    /**
     * Starts from the "otp_request_id" argument and is replaced by onSignInitSuccess or
     * onSignInitV2Success. validateOtp always receives the current value.
     */
    private String otpRequestId;
    /**
     * Null until onSignSuccess stores the signed document. The four action handlers dereference
     * it, so they depend on a successful sign having happened first.
     */
    Document docDetails;

     @BindView(R.id.sign_button)
     Button signButton;
     @BindView(R.id.et_otp) EditText otpET;
     @BindView(R.id.sign_consent_checkbox) CheckBox checkBox;
     @BindView(R.id.sign_success_layout) RelativeLayout signSuccessLayout;
     @BindView(R.id.preview) TextView preview;
     @BindView(R.id.download) TextView download;
     @BindView(R.id.email) TextView email;
     @BindView(R.id.request_sign) TextView requestSign;
     @BindView(R.id.resend_link) TextView resend;
     @BindView(R.id.close_button) ImageView closeButton;


     /**
      * onCreateView reads these four keys back by the same names.
      */
     public static SignDocFragment getInstance(String docId, String type, String status, String otpRequestId) {
        SignDocFragment fragment = new SignDocFragment();
        Bundle args = new Bundle();
        args.putString("document_id", docId);
        args.putString("document_type", type);
        args.putString("status", status);
        args.putString("otp_request_id", otpRequestId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setSignDocListener(SignDocListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_sign_doc, container, false);
         // The provider is scoped to this fragment, so the view model outlives a recreated view
         // and is observed again with the new view lifecycle.
         signDocModelView = new ViewModelProvider(this).get(SignDocModelView.class);
         signDocModelView.getResultData().observe(getViewLifecycleOwner(), resource -> consumeResponse(resource));

         // Must precede any use of the bound fields below, such as otpET, because they are null
         // until bind assigns them.
         ButterKnife.bind(this, view);
         initProgressDialog(getActivity());

        documentType = getArguments().getString("document_type");
        status = getArguments().getString("status");
        documentId = getArguments().getString("document_id");
        otpRequestId = getArguments().getString("otp_request_id");
        // No request is made here; the OTP is taken to be already pending under the otpRequestId
        // argument, and this toast appears every time the view is created.
        showToast("OTP sent.");



        otpET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Clear the error styling once the user edits the OTP
                 if(otpET.getCurrentTextColor() == ContextCompat.getColor(getActivity(), R.color.red)){
                     otpET.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                     otpET.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_white_border_grey));
                 }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard's Done action takes the same path as tapping the sign button. Returning
        // false leaves the event unconsumed, so the default editor handling still runs.
        otpET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    onSignClick();
                }
                return false;
            }
        });

        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        signDocModelView.dispose();
    }


    /**
     * Toggles both the clickable and enabled flags and swaps between primaryBlue and
     * primaryBlue30, so the button's look and behaviour change together.
     */
    public void enableButton(boolean enabled){
        if(enabled){
            signButton.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.primaryBlue));
            signButton.setClickable(true);
            signButton.setEnabled(true);
        }
        else{
            signButton.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.primaryBlue30));
            signButton.setClickable(false);
            signButton.setEnabled(false);
        }

    }


    /**
     * When offline, no request is made and loaderMessage stays unchanged.
     */
    public void sendOtp() {
        if(!NetworkUtils.isNetworkConnected(getActivity())){
            Toast.makeText(getActivity(), "OTP not sent. Check network connection.", Toast.LENGTH_SHORT).show();
        }
        else{
            loaderMessage = "Sending OTP...";
            // An OtpRequestResult reply is routed by handleData to onSignInitSuccess, which stores
            // the new request id.
            signDocModelView.initSign(documentId);
        }
    }

    @OnClick(R.id.resend_link)
    public void onResendClick(){
        // Clearing the field fires the text watcher, which drops any red error styling before the
        // new OTP arrives.
        otpET.setText("");
        initSignV2();
    }

    @OnClick(R.id.sign_button)
    public void onSignClick(){
        // Local checks run before the network check, so an invalid entry is reported even when
        // offline.
        if(checkSignConditions()){
            if(!NetworkUtils.isNetworkConnected(getActivity())){
                Toast.makeText(getActivity(), "Check network connection.", Toast.LENGTH_SHORT).show();
            }
            else{
                String otp = otpET.getText().toString();
                loaderMessage = "Signing Document...";
                signDocModelView.validateOtp(otpRequestId, otp);
            }

        }
    }

    /**
     * Checks consent before the OTP, and only the first failure is reported. For example, with
     * consent checked and "12345" entered, it shows the OTP toast, turns the field red and returns
     * false.
     */
    public boolean checkSignConditions(){
         if(!checkBox.isChecked()){
             showToast("Consent is required to proceed");
             return false;
        }
         else if(!isOtpValid()){
             showToast("Please enter valid 6 digit OTP");
            otpET.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bg_white_border_red));
            otpET.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
             return false;
        }
         else{
             return true;
         }
    }

    /**
     * Requires exactly 6 characters: "123456" passes, while "12345" and "1234567" fail. The
     * characters are not checked to be digits, and a null field counts as invalid.
     */
    public boolean isOtpValid() {
        if(otpET != null && otpET.getText().length() == 6){
            return true;
        }
        else{
            return false;
        }
    }



    /**
     * Stores the id so the next validateOtp targets the newly sent OTP.
     */
    public void onSignInitSuccess(String otpRequestId) {
        this.otpRequestId = otpRequestId;
        showToast("OTP sent");
    }

    public void onSignInitFailure(String message, String tag) {
        showToast(message);
    }

    /**
     * Hiding the sign button after storing the document stops a second sign attempt. The success
     * layout then exposes the actions that read docDetails, and the listener is told last.
     */
    public void onSignSuccess(Document docDetails) {
         showToast("Sign successful");
         this.docDetails = docDetails;
         signSuccessLayout.setVisibility(View.VISIBLE);
         signButton.setVisibility(View.GONE);
        listener.onSignSuccess();
    }

    public void onSignFailure(String message, String errorCode) {
          // The error code must be non-null, since equals is called on it.
          if(errorCode.equals("OTP_INVALID")){
              otpET.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bg_white_border_red));
              otpET.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
          }
          showToast(message);
    }

    /**
     * Takes the fresh request id from espDetails, so the next validateOtp matches the OTP just
     * resent.
     */
    public void onSignInitV2Success(EspDetails espDetails, String requestId) {
        otpRequestId = espDetails.getOtpRequestId();
        showToast("OTP sent");
    }


    public interface SignDocListener{
        void onSignSuccess();
    }

    @OnClick(R.id.preview)
    public void onPreviewClick(){
        // Passes the document's name, id, page count and agreement status, plus this screen's type
        // and status, and marks sign_state as "self_signed". Finishing the activity means Back
        // does not return to this screen.
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("document_name", docDetails.getFileName());
        intent.putExtra("document_id", docDetails.getId());
        intent.putExtra("document_pages", docDetails.getNoOfPages());
        intent.putExtra("document_type", documentType);
        intent.putExtra("status", status);
        intent.putExtra("sign_state", "self_signed");
        intent.putExtra("expiry_status",docDetails.getAgreementStatus());
        startActivity(intent);
        getActivity().finish();
    }

    @OnClick(R.id.download)
    public void onDownloadClick(){
        // Download needs only the document name and id.
        Intent intent = new Intent(getActivity(), DownloadActivity.class);
        intent.putExtra("document_name", docDetails.getFileName());
        intent.putExtra("document_id", docDetails.getId());
        startActivity(intent);
        getActivity().finish();
    }

    @OnClick(R.id.email)
    public void onEmailClick(){
        // Opens EmailActivity in "email" mode; onRequestSignClick opens the same screen with
        // "sign_requested".
        Intent intent = new Intent(getActivity(), EmailActivity.class);
        intent.putExtra("document_name", docDetails.getFileName());
        intent.putExtra("document_id", docDetails.getId());
        intent.putExtra("mode", "email");
        startActivity(intent);
        getActivity().finish();
    }

    @OnClick(R.id.request_sign)
    public void onRequestSignClick(){
        Intent intent = new Intent(getActivity(), EmailActivity.class);
        intent.putExtra("document_name", docDetails.getFileName());
        intent.putExtra("document_id", docDetails.getId());
        intent.putExtra("mode", "sign_requested");
        startActivity(intent);
        getActivity().finish();
    }

    @OnClick(R.id.close_button)
    public void onCloseClick(){
        // Finishes the hosting activity, not just this fragment.
        getActivity().finish();
    }


    public void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Resend path that requests a fresh OTP through initSignV2. When offline, nothing is sent.
     */
    public void initSignV2() {
        if(!NetworkUtils.isNetworkConnected(getActivity())){
            Toast.makeText(getActivity(), "OTP not sent. Check network connection.", Toast.LENGTH_SHORT).show();
        }
        else{
            loaderMessage = "Sending OTP...";
            // Its reply reaches onSignInitV2Success only when the payload is EspDetails and the
            // extra is a String; see handleData.
            signDocModelView.initSignV2(documentId);
        }

    }




    /**
     * Unlike OtpFragment, a success passes the extra as well, and an error passes the tag so
     * onFailure can tell which request failed.
     */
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
                onFailure(res.getErrorMessage(), res.getErrorCode(), res.getTag());
                break;
        }
    }

    /**
     * The EspDetails branch is tested first and needs a String extra. EspDetails arriving without
     * one matches neither later branch and is ignored, as are null and unknown types.
     */
    private void handleData(Object data, Object extra) {
        if (data != null && extra != null && data instanceof EspDetails
                                                        && extra instanceof String) {
                onSignInitV2Success((EspDetails) data, (String) extra);
        }
        else if(data != null && data instanceof Document) {
            onSignSuccess((Document) data);
        }
        else if(data != null && data instanceof OtpRequestResult) {
            onSignInitSuccess(((OtpRequestResult) data).getOtpRequestId());
        }

    }

    private void onFailure(String msg, String errorCode, String tag) {
        // Red styling applies only to OTP_INVALID from VALIDATE_OTP, with the tag compared
        // ignoring case. Both must be non-null. Other failures only show the message.
        if(errorCode.equals("OTP_INVALID") && tag.equalsIgnoreCase("VALIDATE_OTP")){
            otpET.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bg_white_border_red));
            otpET.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
        AppHelper.Companion.showToast(getActivity(), msg);
    }


}
