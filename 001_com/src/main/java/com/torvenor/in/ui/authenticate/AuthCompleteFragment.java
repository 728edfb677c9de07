/*
 * Handles the last step of sign-in or sign-up. Depending on the arguments set by getInstance, it
 * shows a form with a security code, a password and a day-month birth date, checks each field
 * locally, and passes the values to AuthCompleteViewModel. The view model's result LiveData is
 * observed once per retained instance and fed to consumeResponse, which drives the progress dialog
 * and then either notifies the AuthCompleteListener or marks the failing fields red. Red text is
 * the error marker throughout: setErrorEditTextUI sets it, and the text watchers call
 * resetEditTextUI so that any edit clears it. initUI needs both the bound views and the arguments,
 * so it runs only after ButterKnife.bind.
 */
package com.torvenor.in.ui.authenticate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import dagger.hilt.android.AndroidEntryPoint;

import com.torvenor.in.R;
import com.torvenor.in.data.resource.Resource;

/**
 * Hilt injects through the Hilt_AuthCompleteFragment superclass, which is why the class extends it
 * rather than a fragment type directly.
 */
@AndroidEntryPoint
public class AuthCompleteFragment extends Hilt_AuthCompleteFragment {

    /**
     * The bound view fields are filled by ButterKnife.bind in onCreateView and cleared by the
     * binding's unbind, so they are null outside that window.
     */
    @BindView(R.id.security_code)
    EditText securityCodeET;
    @BindView(R.id.password)
    EditText passwordET;
    @BindView(R.id.dob)
    EditText dobET;
    @BindView(R.id.dob_message)
    TextView dobMessage;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.dob_layout)
    LinearLayout dobLayout;
    /**
     * Two-digit day and month fields; their texts are joined day first into the birth date sent to
     * the view model, e.g. "07" and "03" give "0703".
     */
    @BindView(R.id.birth_date)
    EditText birthDateET;
    @BindView(R.id.birth_month)
    EditText birthMonthET;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.iAgreeText)
    TextView agreeText;

    /**
     * Set in onActivityCreated, which runs after onCreateView, so it is still null while initUI
     * runs; setErrorEditTextUI, resetEditTextUI and the failure toast depend on it.
     */
    private Activity mActivity;
    private String identifier;
    private String identifierType;
    private AuthCompleteListener listener;
    /**
     * Copied from the arguments in initUI; isNewUser chooses between the code-verification calls
     * and the plain password calls, while isResetPassword is only consulted when choosing which
     * fields to show.
     */
    private boolean isNewUser = false;
    private boolean isResetPassword = false;
    /**
     * Shown by the LOADING branch of consumeResponse; each request method sets it just before
     * calling the view model so the dialog names the current operation.
     */
    private String loading_message = "Completing authentication...";
    private ProgressDialog progressDialog;
    private AuthCompleteViewModel authCompleteViewModel;

    /**
     * Puts the inputs in the arguments bundle so they survive fragment recreation; initUI reads
     * them back under the same keys. A type of "email" selects the email layout and flow, and any
     * other value selects the mobile one.
     */
    public static AuthCompleteFragment getInstance(String identifier, String type, boolean newUser, boolean resetPassword) {
        AuthCompleteFragment authCompleteFragment = new AuthCompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier);
        bundle.putString("identifier_type", type);
        bundle.putBoolean("new_user", newUser);
        bundle.putBoolean("reset_password", resetPassword);
        authCompleteFragment.setArguments(bundle);
        return authCompleteFragment;
    }

    /**
     * The listener is kept in a field, not in the arguments, so it is not restored with them;
     * onAuthSuccess does nothing while it is null.
     */
    public void setAuthCompleteListener(AuthCompleteListener completeListener) {
        this.listener = completeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its fields and view model reference, across configuration
        // changes, which the null check in onCreateView relies on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authentication_complete, container, false);
        ButterKnife.bind(this, view);

        // The retained instance registers once, so views recreated after a rotation are not handed
        // the result already handled.
        if (authCompleteViewModel == null) {
            // The ViewModel is scoped to this fragment, and the observer uses the fragment itself
            // as lifecycle owner, not the view lifecycle, so it stays attached for the fragment's
            // whole life.
            authCompleteViewModel = new ViewModelProvider(this).get(AuthCompleteViewModel.class);
            authCompleteViewModel.getResultLiveData().observe(this, this::consumeResponse);
        }
        initUI();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initUI() {

        // Builds the dialog through the inherited initProgressDialog; showProgress and
        // dismissProgress in consumeResponse need it to exist.
        initProgressDialog(getActivity());

        // Makes links inside the agreement text respond to taps.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        // A Text Watcher to track changes in Password Entries..
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any password edit clears the red error colour on all four input fields, not only
                // on this one.
                resetEditTextUI();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A Text Watcher to track changes in Birth Date Entries..
        birthDateET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The day is only checked once two characters are present: "12" turns black and
                // moves focus to the month, while "32" or "00" shows a toast and turns red. With
                // fewer characters, every red field is reset instead.
                if (birthDateET.getText().length() == 2) {
                    if (Integer.parseInt(birthDateET.getText().toString()) >= 1
                            && Integer.parseInt(birthDateET.getText().toString()) <= 31) {
                        birthDateET.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        birthMonthET.requestFocus();
                    } else {
                        Toast.makeText(getActivity(), "Enter valid date", Toast.LENGTH_SHORT).show();
                        birthDateET.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    }
                } else {
                    resetEditTextUI();
                    birthDateET.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A Text Watcher to track changes in Birth Month Entries..
        birthMonthET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The month follows the same rule with the range 1 to 12, e.g. "13" is flagged; a
                // valid month does not move focus anywhere.
                if (birthMonthET.getText().length() == 2) {
                    if (Integer.parseInt(birthMonthET.getText().toString()) >= 1
                            && Integer.valueOf(birthMonthET.getText().toString()) <= 12) {
                        birthMonthET.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    } else {
                        Toast.makeText(getActivity(), "Enter valid month", Toast.LENGTH_SHORT).show();
                        birthMonthET.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    }
                } else {
                    resetEditTextUI();
                    birthMonthET.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The identifier is also the format argument of the security-code message.
        identifier = getArguments().getString("identifier");
        message.setText(getResources().getString(R.string.security_code_message, identifier));
        identifierType = getArguments().getString("identifier_type");

        isNewUser = getArguments().getBoolean("new_user", false);
        isResetPassword = getArguments().getBoolean("reset_password", false);

        // Any identifierType other than "email" takes the mobile layout.
        if (identifierType.equals("email"))
            initEmailUI(isNewUser);
        else
            initMobileUI(isNewUser);
    }

    //-------------UI Elements Handling Methods----------------------------------------
    public void initEmailUI(boolean newUser) {
        // Email users never enter a birth date, so every DOB view is hidden whatever the new-user
        // flag says.
        dobET.setVisibility(View.GONE);
        dobLayout.setVisibility(View.GONE);
        dobMessage.setVisibility(View.GONE);
        // For a returning email login only the password is needed, so the code field and its
        // message are hidden, and Done on the keyboard submits directly; returning false leaves
        // the action unconsumed.
        if (!newUser && !isResetPassword) {
            message.setVisibility(View.GONE);
            securityCodeET.setVisibility(View.GONE);
            passwordET.setHint(Html.fromHtml("<small><small>"+getString(R.string.hint_password)+"</small></small>"));
            passwordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        resetEditTextUI();
                        completeAuthentication();
                    }
                    return false;
                }
            });
        }
    }

    public void initMobileUI(boolean newUser) {
        // A returning mobile login keeps the birth date fields, which completeMobileAuth still
        // validates, but hides the code field and replaces the code message.
        if (!newUser && !isResetPassword) {
            message.setText("Verifying " + identifier);
            securityCodeET.setVisibility(View.GONE);
            passwordET.setHint(Html.fromHtml("<small><small>"+getString(R.string.hint_password)+"</small></small>"));
        }
    }

    //-------------Process Methods----------------------------------------
    public void createNewPassword() {
        // Sends the code and the new password together once the terms box is ticked. The
        // validators short-circuit left to right, so only the first failure shows a toast.
        if (checkbox.isChecked()) {
            if (validateSecurityCode() && validatePassword()) {
                loading_message = "Generating password...";
                authCompleteViewModel.sendOtpWithToken(identifier,securityCodeET.getText().toString(),passwordET.getText().toString());
            }
        } else
            Toast.makeText(getActivity(), "You must agree to terms and conditions before continuing", Toast.LENGTH_SHORT).show();
    }

    public void completeAuthentication() {

        // Every submit path first requires the terms checkbox; the identifier type then picks the
        // email or mobile flow.
        if (checkbox.isChecked()) {
            if (identifierType.equals("email"))
                completeEmailAuth();
            else
                completeMobileAuth();
        } else
            Toast.makeText(getActivity(), "You must agree to terms and conditions before continuing", Toast.LENGTH_SHORT).show();
    }

    public void completeEmailAuth() {

        loading_message = "Completing authentication...";

        // New email users send the code and a password in one verification call; returning users
        // send only the password.
        if (isNewUser) {
            if (validateSecurityCode() && validatePassword()) {
                authCompleteViewModel.verifyOtp(identifier,securityCodeET.getText().toString(),passwordET.getText().toString());
            }
        } else {
            if (validatePassword()) {
                authCompleteViewModel.authenticate(identifier,passwordET.getText().toString());
            }
        }
    }

    public void completeMobileAuth() {

        loading_message = "Completing authentication...";

        if (isNewUser) {
            // Password is checked first, then the code, then the birth date, and the first failure
            // stops the rest: a 7-character password leaves a bad code unflagged. The birth date
            // is sent as day then month with no separator.
            if (validatePassword() && validateSecurityCode() && validateDOB()) {
                authCompleteViewModel.verifyOtpWithDob(identifier,securityCodeET.getText().toString(),passwordET.getText().toString(),birthDateET.getText().toString() + birthMonthET.getText().toString());
            }
        } else {
            if (validatePassword() && validateDOB()) {
                authCompleteViewModel.authenticateWithDob(identifier,passwordET.getText().toString(),birthDateET.getText().toString() + birthMonthET.getText().toString());
            }
        }
    }

    //-------------Validation Methods----------------------------------------
    public boolean isValidEditText(EditText editText) {
        // Null-safe emptiness check; a field holding only spaces counts as filled.
        return editText != null && !"".equals(editText.getText().toString());
    }

    public boolean validateSecurityCode() {
        // Requires exactly six characters of raw text; the characters themselves are not checked
        // here.
        if (isValidEditText(securityCodeET) && securityCodeET.getText().length() == 6) {
            return true;
        } else {
            Toast.makeText(getActivity(), "Please enter 6 digit security code", Toast.LENGTH_SHORT).show();
            setErrorEditTextUI(securityCodeET);
        }
        return false;
    }

    public boolean validatePassword() {
        // Requires at least 8 characters: "abc1234" (7) fails and turns the field red.
        if (isValidEditText(passwordET) && passwordET.getText().length() >= 8) {
            return true;
        } else {
            Toast.makeText(getActivity(), "Password must be at least 8 characters", Toast.LENGTH_SHORT).show();
            setErrorEditTextUI(passwordET);
            return false;
        }
    }

    public boolean validateDOB() {
        // Unlike the other validators this shows no toast, and both date fields turn red even when
        // only one of them is wrong.
        if (checkValidBirthDate() && checkValidBirthMonth())
            return true;
        else {
            setErrorEditTextUI(birthDateET);
            setErrorEditTextUI(birthMonthET);
            return false;
        }
    }

    public boolean checkValidBirthDate() {
        // The day must be exactly two characters in 1..31, so 7 must be typed as "07"; the day is
        // not checked against the month, so 31 with month 02 passes.
        return birthDateET != null && !"".equals(birthDateET.getText().toString()) && birthDateET.length() == 2
                && Integer.valueOf(birthDateET.getText().toString()) >= 1 && Integer.valueOf(birthDateET.getText().toString()) <= 31;
    }

    public boolean checkValidBirthMonth() {
        // The month must be exactly two characters in 1..12, e.g. "00" and "13" fail.
        return birthMonthET != null && !"".equals(birthMonthET.getText().toString()) && birthMonthET.length() == 2
                && Integer.valueOf(birthMonthET.getText().toString()) >= 1 && Integer.valueOf(birthMonthET.getText().toString()) <= 12;
    }

    //-------------Utility Methods----------------------------------------
    public void setErrorEditTextUI(EditText editText) {
        editText.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
    }

    public void resetEditTextUI() {
        // Only fields that are currently red go back to black, judged by comparing against the
        // resolved red colour, so any other text colour is left alone.
        if (birthDateET.getCurrentTextColor() == ContextCompat.getColor(mActivity, R.color.red))
            birthDateET.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        if (birthMonthET.getCurrentTextColor() == ContextCompat.getColor(mActivity, R.color.red))
            birthMonthET.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        if (passwordET.getCurrentTextColor() == ContextCompat.getColor(mActivity, R.color.red))
            passwordET.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        if (securityCodeET.getCurrentTextColor() == ContextCompat.getColor(mActivity, R.color.red))
            securityCodeET.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
    }

    //-------------Listener Methods----------------------------------------
    public void onAuthSuccess() {
        if (listener != null)
            listener.onAuthCompleteSuccess();
    }

    public void onAuthFailure(String message, String errorCode) {
        // Maps error codes to fields: WRONG_DOB marks the two birth date fields,
        // MOBILE_OR_PASSWORD_IS_WRONG marks all four inputs, and any other code only shows the
        // message.
        if (errorCode.equals("WRONG_DOB")) {
            setErrorEditTextUI(birthDateET);
            setErrorEditTextUI(birthMonthET);
        } else if (errorCode.equals("MOBILE_OR_PASSWORD_IS_WRONG")) {
            setErrorEditTextUI(securityCodeET);
            setErrorEditTextUI(passwordET);
            setErrorEditTextUI(birthDateET);
            setErrorEditTextUI(birthMonthET);
        }

        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs on each LiveData emission. LOADING shows the dialog with the text set by the triggering
     * method, SUCCESS and ERROR both dismiss it before reporting, and any other status does
     * nothing.
     */
    private void consumeResponse(Resource response) {
        switch (response.getStatus()) {
            case LOADING: {
                showProgress(loading_message);
                break;
            }
            case SUCCESS: {
                dismissProgress();
                onAuthSuccess();
                break;
            }
            case ERROR: {
                dismissProgress();
                onAuthFailure(response.getErrorMessage(), response.getErrorCode());
                break;
            }
        }
    }

    /**
     * Implemented by the host to move on after authentication succeeds; it is called only from
     * onAuthSuccess.
     */
    interface AuthCompleteListener {
        void onAuthCompleteSuccess();
    }
}
