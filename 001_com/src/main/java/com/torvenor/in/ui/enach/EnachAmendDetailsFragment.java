/*
 * Collects the id of the mandate to amend and the reason for the amendment. It refuses to let the
 * user continue while either box is empty, then writes both values into a FullMandateRequest.
 */
package com.torvenor.in.ui.enach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.R;
import com.torvenor.in.data.models.mandate.FullMandateRequest;
import com.torvenor.in.data.models.mandate.MandateBase;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.ui.enach.form.EnachFormField;
import com.torvenor.in.utils.StringUtils;

/**
 * First page of an amendment: the mandate to amend and why.
 */
public class EnachAmendDetailsFragment extends Hilt_EnachAmendDetailsFragment implements
        EnachFormField {
    @BindView(R.id.original_mandate_id)
    EditText mandateIdET;
    @BindView(R.id.amendment_reason)
    EditText reasonET;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amend_details, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public boolean areFieldsValid() {
        // The checks stop at the first empty box, so only one toast shows at a time and it names
        // one missing value.
        if (StringUtils.isEmpty(mandateIdET.getText().toString())) {
            showToast("Please enter the mandate id");
            return false;
        }
        if (StringUtils.isEmpty(reasonET.getText().toString())) {
            showToast("Please enter the reason for the amendment");
            return false;
        }
        return true;
    }

    /**
     * Casts to FullMandateRequest, so this page must be paired with that request type; any other
     * MandateBase throws ClassCastException. The id is trimmed, while the reason is stored exactly
     * as typed.
     */
    @Override
    public void fillFormFields(MandateBase mandateBase, String mode) {
        ((FullMandateRequest) mandateBase).setOriginalMandateId(mandateIdET.getText().toString().trim());
        ((FullMandateRequest) mandateBase).setAmendmentReason(reasonET.getText().toString());
    }

    /**
     * Template data does not affect this page.
     */
    @Override
    public void refreshWithTemplate(MandateField templateData) {

    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
