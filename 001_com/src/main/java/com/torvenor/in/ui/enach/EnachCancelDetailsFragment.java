/*
 * Collects the id of the mandate to cancel and a reason picked from
 * AppConstants.cancellationReasons, then writes both into a MandateCancellationRequest. Only the
 * id is checked before the user may continue; the reason spinner's current entry is taken as the
 * choice.
 */
package com.torvenor.in.ui.enach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.data.models.mandate.MandateBase;
import com.torvenor.in.data.models.mandate.MandateCancellationRequest;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.ui.enach.custom.SpinnerItemAdapter;
import com.torvenor.in.ui.enach.form.EnachFormField;
import com.torvenor.in.utils.StringUtils;

import java.util.Arrays;

/**
 * First page of a cancellation: the mandate to cancel and one of the cancellation reasons.
 */
public class EnachCancelDetailsFragment extends Hilt_EnachCancelDetailsFragment implements
        EnachFormField {
    @BindView(R.id.original_mandate_id)
    EditText mandateIdET;
    @BindView(R.id.cancellation_reason_spinner)
    Spinner reasonSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel_details, container, false);
        ButterKnife.bind(this, view);
        // The adapter wraps the reasons array as a list view of it. No position is treated as a
        // placeholder here, so the entry at position 0 counts as a valid reason.
        reasonSpinner.setAdapter(new SpinnerItemAdapter(getActivity(), R.layout.item_spinner_dropdown, Arrays.asList(AppConstants.cancellationReasons)));
        return view;
    }

    @Override
    public boolean areFieldsValid() {
        // Unlike the other pages, this one makes no position-0 check on its spinner, so only an
        // empty id blocks the page.
        if (StringUtils.isEmpty(mandateIdET.getText().toString())) {
            showToast("Please enter the mandate id");
            return false;
        }
        return true;
    }

    /**
     * Casts to MandateCancellationRequest, so this page must be paired with that request type. The
     * id is trimmed, and the reason is the text of the selected spinner entry.
     */
    @Override
    public void fillFormFields(MandateBase mandateBase, String mode) {
        ((MandateCancellationRequest) mandateBase).setOriginalMandateId(mandateIdET.getText().toString().trim());
        ((MandateCancellationRequest) mandateBase).setCancellationReason(reasonSpinner.getSelectedItem().toString());
    }

    /**
     * Templates do not change the cancellation page.
     */
    @Override
    public void refreshWithTemplate(MandateField templateData) {

    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
