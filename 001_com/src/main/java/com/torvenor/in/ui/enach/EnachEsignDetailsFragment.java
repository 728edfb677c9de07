/*
 * Collects e-sign settings for a mandate: the signer's email or mobile, how many days the request
 * stays valid, whether to send the link, and an optional message. onCreateView inflates and binds
 * the views, then wires Next on the signer field to move focus to validity. refreshWithTemplate
 * either fills and locks the validity field from template data or clears and unlocks it.
 * areFieldsValid gates the form, and fillEsignDetails writes one signer and the other settings
 * into a SignedMandateRequest.
 */
package com.torvenor.in.ui.enach;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.R;
import com.torvenor.in.data.models.SignerRequest;
import com.torvenor.in.data.models.mandate.MandateBase;
import com.torvenor.in.data.models.mandate.SignedMandateRequest;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.data.models.mandate.fields.MandateFieldValues;
import com.torvenor.in.ui.enach.form.EnachFormField;
import com.torvenor.in.utils.StringUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnachEsignDetailsFragment extends Hilt_EnachEsignDetailsFragment  implements
        EnachFormField {
    /**
     * Root view set in onCreateView; scaleFragment depends on it.
     */
    private View view;

    @BindView(R.id.field_1)
    EditText eSignFromET;
    @BindView(R.id.field_2)
    EditText eSignRequestValidityET;
    @BindView(R.id.send_link_check_box)
    CheckBox sendLinkCheckBox;
    @BindView(R.id.comment)
    EditText messageET;
    @BindView(R.id.request_validity_input_text)
    TextInputLayout requestValidityInputText;

    /**
     * Binding happens before initUI, which uses the bound EditTexts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_enach_esign_details, container, false);
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    public void initUI(){
        eSignFromET.setOnEditorActionListener(getEditorActionListener(eSignFromET, eSignRequestValidityET, EditorInfo.IME_ACTION_NEXT));
    }

    // Moves focus from the current field to the next one when the given IME action fires
    public TextView.OnEditorActionListener getEditorActionListener(final EditText currentField, final EditText nextField, final int imeAction) {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == imeAction){
                    currentField.clearFocus();
                    nextField.requestFocus();
                }
                return false;
            }
        };
    }

    public void scaleFragment(float fraction){
        view.setScaleY(fraction);
        view.invalidate();
    }

    /**
     * Empty: this form writes to a SignedMandateRequest through fillEsignDetails instead.
     */
    @Override
    public void fillFormFields(MandateBase mandateBase, String mode) {

    }

    /**
     * Returns true only when the signer text is non-empty, passes isValidEmail or isValidMobile,
     * and the validity text is non-empty. Empty or unmatched signer text reaches the single
     * email-or-phone toast. Example: valid mobile with empty validity shows the validity toast and
     * returns false.
     */
    @Override
    public boolean areFieldsValid(){
        if (!StringUtils.isEmpty(eSignFromET.getText().toString())) {
            if (StringUtils.isValidEmail(eSignFromET.getText().toString()) ||
                    StringUtils.isValidMobile(eSignFromET.getText().toString())) {
                if (StringUtils.isEmpty(eSignRequestValidityET.getText().toString())) {
                    showToast("Please set e-Sign validity.");
                    return false;
                }
                return true;
            }
        }
        showToast("Please enter a valid email or phone number");
        return false;
    }

    @Override
    public void refreshWithTemplate(MandateField templateData){
        // Non-null data with an expire_in_days entry whose values list is non-null puts the first
        // value into validity and locks the field. Non-null data without that entry changes
        // nothing. Null restores the editable state with the default hint and empty text.
        if (templateData != null) {
            Map<String, MandateFieldValues> properties = templateData.getProperties();
            if (properties.containsKey("expire_in_days")) {
                if (properties.get("expire_in_days").getValues() != null) {
                    eSignRequestValidityET.setText(properties.get("expire_in_days").getValues().get(0));
                    requestValidityInputText.setHint("e-Sign Request Validity (From template");
                    // Disabling and making the field unclickable keeps the template's value from
                    // being edited.
                    eSignRequestValidityET.setEnabled(false);
                    eSignRequestValidityET.setClickable(false);
                }
            }
        } else {
            requestValidityInputText.setHint("e-Sign Request Validity (days) *");
            eSignRequestValidityET.setText("");
            eSignRequestValidityET.setEnabled(true);
            eSignRequestValidityET.setClickable(true);
        }
    }

    /**
     * Builds a list holding exactly one signer, identified by the signer field's text. Run it
     * after areFieldsValid, because parseInt needs the validity text to be a decimal integer; for
     * example "7" gives 7 days.
     */
    public void fillEsignDetails(SignedMandateRequest signedMandateRequest){

        SignerRequest signer = new SignerRequest();
        signer.setIdentifier(eSignFromET.getText().toString());

        List<SignerRequest> listSigners = new ArrayList<>();
        listSigners.add(signer);

        signedMandateRequest.setSigners(listSigners);
        signedMandateRequest.setExpireInDays(Integer.parseInt(eSignRequestValidityET.getText().toString()));

        // The notify flag is set in both branches, so it always matches the checkbox.
        if (sendLinkCheckBox.isChecked()) {
            signedMandateRequest.setNotifySigners(true);
        } else
            signedMandateRequest.setNotifySigners(false);

        // The comment is set only when the message has text; otherwise the request keeps whatever
        // comment it already had.
        if (!StringUtils.isEmpty(messageET.getText().toString())) {
            signedMandateRequest.setComment(messageET.getText().toString());
        }
    }

    /**
     * Uses getActivity() as the context, so the fragment must be attached when this is called.
     */
    public void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
