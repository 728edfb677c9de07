/*
 * Shows a five-field customer form (name, mobile, email, Aadhaar, PAN) for an e-mandate, checks
 * what was typed and copies the non-empty entries into a mandate request. getInstance stores a
 * mode string in the fragment arguments. onCreateView binds the views, reads the mode back and
 * calls initUI. initUI chains the keyboard Next action from field to field and, in CANCEL mode,
 * hides every field except Aadhaar. areFieldsValid and fillFormFields both read the live text of
 * the bound views, so they work only after onCreateView has run.
 */
package com.torvenor.in.ui.enach;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.R;
import com.torvenor.in.data.models.mandate.FullMandateRequest;
import com.torvenor.in.data.models.mandate.MandateBase;
import com.torvenor.in.data.models.mandate.MandateRequest;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.ui.enach.form.EnachFormField;
import com.torvenor.in.utils.StringUtils;

public class EnachCustomerDetailsFragment extends Hilt_EnachCustomerDetailsFragment  implements
        EnachFormField {
    /**
     * Root of the inflated layout, set in onCreateView and null before it, so scaleFragment must
     * not be called earlier.
     */
    private View view;

    /**
     * Mode read from the arguments and compared with "CANCEL" using equals, so it must be non-null
     * by the time initUI runs.
     */
    private String mode;

    /**
     * Package-private so the ViewBinding class in the same package can assign and clear it;
     * field_1 to field_5 map in order to name, mobile, email, Aadhaar and PAN.
     */
    @BindView(R.id.field_1)
    EditText nameET;
    @BindView(R.id.field_2)
    EditText mobileNumberET;
    @BindView(R.id.field_3)
    EditText emailET;
    @BindView(R.id.field_4)
    EditText aadhaarET;
    @BindView(R.id.field_5)
    EditText panET;

    /**
     * The way to build this fragment with its mode. onCreateView calls
     * getArguments().getString("mode"), so a fragment created without this argument bundle has no
     * mode to read.
     */
    public static EnachCustomerDetailsFragment getInstance(String mode) {
        EnachCustomerDetailsFragment fragment = new EnachCustomerDetailsFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_details, container, false);
        // Binding must come before initUI, which uses the EditText fields.
        ButterKnife.bind(this, view);
        mode = getArguments().getString("mode");
        initUI();
        return view;
    }

    /**
     * Scales the root view vertically by fraction, so 1 is full height and 0.5 is half, then
     * requests a redraw. Works only after onCreateView has set view.
     */
    public void scaleFragment(float fraction){
        view.setScaleY(fraction);
        view.invalidate();
    }

    public void initUI() {
        // Each Next press moves focus to the field below. PAN is the last field and gets no
        // listener.
        nameET.setOnEditorActionListener(getEditorActionListener(nameET, mobileNumberET, EditorInfo.IME_ACTION_NEXT));
        mobileNumberET.setOnEditorActionListener(getEditorActionListener(mobileNumberET, emailET, EditorInfo.IME_ACTION_NEXT));
        emailET.setOnEditorActionListener(getEditorActionListener(emailET, aadhaarET, EditorInfo.IME_ACTION_NEXT));
        aadhaarET.setOnEditorActionListener(getEditorActionListener(aadhaarET, panET, EditorInfo.IME_ACTION_NEXT));

        // Only the Aadhaar field is shown when cancelling a mandate
        if(mode.equals("CANCEL")) {
            // GONE removes these views from layout, so Aadhaar moves up. The views still hold any
            // text typed earlier.
            nameET.setVisibility(View.GONE);
            mobileNumberET.setVisibility(View.GONE);
            emailET.setVisibility(View.GONE);
            panET.setVisibility(View.GONE);
        }
    }

    // Moves focus from the current field to the next one when the given IME action fires
    public TextView.OnEditorActionListener getEditorActionListener(final EditText currentField, final EditText nextField, final int imeAction) {
        // Actions other than imeAction leave focus alone.
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == imeAction){
                    currentField.clearFocus();
                    nextField.requestFocus();
                }
                // Returning false leaves the action unconsumed, so the editor's own handling still
                // runs after the focus move.
                return false;
            }
        };
    }

    /**
     * Stops at the first bad field, shows its toast and returns false. An empty field counts as
     * valid, and name and PAN are never checked. In CANCEL mode only Aadhaar is checked. Example:
     * mobile empty, email passes isValidEmail, Aadhaar fails isValidAadhaar, so mobile is skipped,
     * email passes and the Aadhaar toast shows with result false.
     */
    @Override
    public boolean areFieldsValid(){
        if(!mode.equals("CANCEL")) {
            if (!StringUtils.isEmpty(mobileNumberET.getText().toString())){
                if (!StringUtils.isValidMobile(mobileNumberET.getText().toString())){
                    showToast("Please enter a valid mobile number");
                    return false;
                }
            }
            if (!StringUtils.isEmpty(emailET.getText().toString())){
                if(!StringUtils.isValidEmail(emailET.getText().toString())){
                    showToast("Please enter a valid email address");
                    return false;
                }
            }
        }
        if (!StringUtils.isEmpty(aadhaarET.getText().toString())){
            if(!StringUtils.isValidAadhaar(aadhaarET.getText().toString())){
                showToast("Please enter a valid Aadhaar number");
                return false;
            }
        }
        return true;
    }

    /**
     * Branches on the mode parameter, not the mode field. Any value other than CREATE, AMEND or
     * CANCEL leaves the request untouched. Each branch casts to the request type it expects, and
     * the cast runs only when a field has text.
     */
    @Override
    public void fillFormFields(MandateBase mandateBase, String mode) {
        if (mode.equals("CREATE"))
            fillCreateForm(mandateBase);
        else if (mode.equals("AMEND"))
            fillAmendForm(mandateBase);
        else if(mode.equals("CANCEL"))
            fillCancelForm(mandateBase);
    }

    /**
     * Empty: this form takes nothing from a template.
     */
    @Override
    public void refreshWithTemplate(MandateField templateData) {

    }

    /**
     * Expects a MandateRequest. Each non-empty field is copied with its own setter. An empty field
     * skips its setter, so any value the request already had stays.
     */
    public void fillCreateForm(MandateBase mandateBase){

        if (!StringUtils.isEmpty(nameET.getText().toString())) {
            ((MandateRequest) mandateBase).setCustomerName(nameET.getText().toString());
        }
        if (!StringUtils.isEmpty(mobileNumberET.getText().toString())) {
            ((MandateRequest) mandateBase).setCustomerMobile(mobileNumberET.getText().toString());
        }
        if (!StringUtils.isEmpty(emailET.getText().toString())) {
            ((MandateRequest) mandateBase).setCustomerEmail(emailET.getText().toString());
        }
        if (!StringUtils.isEmpty(aadhaarET.getText().toString())) {
            ((MandateRequest) mandateBase).setAadhaar(aadhaarET.getText().toString());
        }
        if (!StringUtils.isEmpty(panET.getText().toString())) {
            ((MandateRequest) mandateBase).setCustomerPan(panET.getText().toString());
        }
    }

    /**
     * Copies the same way as fillCreateForm but casts the request to FullMandateRequest.
     */
    public void fillAmendForm(MandateBase mandateBase){
        if (!StringUtils.isEmpty(nameET.getText().toString())) {
            ((FullMandateRequest) mandateBase).setCustomerName(nameET.getText().toString());
        }
        if (!StringUtils.isEmpty(mobileNumberET.getText().toString())) {
            ((FullMandateRequest) mandateBase).setCustomerMobile(mobileNumberET.getText().toString());
        }
        if (!StringUtils.isEmpty(emailET.getText().toString())) {
            ((FullMandateRequest) mandateBase).setCustomerEmail(emailET.getText().toString());
        }
        if (!StringUtils.isEmpty(aadhaarET.getText().toString())) {
            ((FullMandateRequest) mandateBase).setAadhaar(aadhaarET.getText().toString());
        }
        if (!StringUtils.isEmpty(panET.getText().toString())) {
            ((FullMandateRequest) mandateBase).setCustomerPan(panET.getText().toString());
        }
    }

    /**
     * Reads all five fields even though CANCEL hides four of them. A hidden field is copied only
     * if it still holds text; the Aadhaar number, the one shown, goes into any request (a
     * cancellation is a MandateCancellationRequest).
     */
    public void fillCancelForm(MandateBase mandateBase){
        if (!StringUtils.isEmpty(nameET.getText().toString())) {
            ((FullMandateRequest) mandateBase).setCustomerName(nameET.getText().toString());
        }
        if (!StringUtils.isEmpty(mobileNumberET.getText().toString())) {
            ((FullMandateRequest) mandateBase).setCustomerMobile(mobileNumberET.getText().toString());
        }
        if (!StringUtils.isEmpty(emailET.getText().toString())) {
            ((FullMandateRequest) mandateBase).setCustomerEmail(emailET.getText().toString());
        }
        if (!StringUtils.isEmpty(aadhaarET.getText().toString())) {
            mandateBase.setAadhaar(aadhaarET.getText().toString());
        }
        if (!StringUtils.isEmpty(panET.getText().toString())) {
            ((FullMandateRequest) mandateBase).setCustomerPan(panET.getText().toString());
        }
    }

    /**
     * Uses getActivity() as the context, so the fragment must be attached when this is called.
     */
    public void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
