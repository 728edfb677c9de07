/*
 * Collects the customer's bank, account number and account type, then writes them into the request
 * being built. The bank name always goes into the request, and its id is looked up by that name in
 * BankCodes. The account number and type go into a MandateRequest when the mode argument is
 * CREATE, into a FullMandateRequest when it is AMEND, and are left out for any other mode.
 * refreshWithTemplate reuses the helpers of EnachMandateDetailsFragment to preset and lock the
 * account type.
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
import com.torvenor.in.data.models.mandate.FullMandateRequest;
import com.torvenor.in.data.models.mandate.MandateBase;
import com.torvenor.in.data.models.mandate.MandateRequest;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.ui.enach.custom.SpinnerItemAdapter;
import com.torvenor.in.ui.enach.form.EnachFormField;
import com.torvenor.in.utils.BankCodes;
import com.torvenor.in.utils.StringUtils;

import java.util.Arrays;

/**
 * Form page for the customer's bank (destination bank and its code from BankCodes), account
 * number and account type. A template may fix the account type.
 */
public class EnachCustomerBankDetailsFragment extends Hilt_EnachCustomerBankDetailsFragment implements
        EnachFormField {
    /**
     * Read from the arguments in onCreateView. fillFormFields branches on its own mode parameter,
     * which shadows this field.
     */
    private String mode;

    @BindView(R.id.bank_spinner)
    Spinner bankSpinner;
    @BindView(R.id.account_number)
    EditText accountNumberET;
    @BindView(R.id.account_type_spinner)
    Spinner accountTypeSpinner;

    /**
     * The mode travels in the arguments Bundle, which the framework restores when it recreates the
     * fragment; onCreateView reads it back under the same key.
     */
    public static EnachCustomerBankDetailsFragment getInstance(String mode) {
        EnachCustomerBankDetailsFragment fragment = new EnachCustomerBankDetailsFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_bank_details, container, false);
        ButterKnife.bind(this, view);
        // Requires creation through getInstance; a fragment built with the plain constructor has
        // no arguments to read here.
        mode = getArguments().getString("mode");
        bankSpinner.setAdapter(new SpinnerItemAdapter(getActivity(), R.layout.item_spinner_dropdown, Arrays.asList(AppConstants.bankNames)));
        accountTypeSpinner.setAdapter(new SpinnerItemAdapter(getActivity(), R.layout.item_spinner_dropdown, Arrays.asList(AppConstants.accountTypes)));
        return view;
    }

    @Override
    public boolean areFieldsValid() {
        // Position 0 of either spinner is rejected as no choice.
        if (bankSpinner.getSelectedItemPosition() == 0) {
            showToast("Please select the customer's bank");
            return false;
        }
        if (StringUtils.isEmpty(accountNumberET.getText().toString())) {
            showToast("Please enter the account number");
            return false;
        }
        if (accountTypeSpinner.getSelectedItemPosition() == 0) {
            showToast("Please select the account type");
            return false;
        }
        return true;
    }

    /**
     * A bank without a code in BankCodes (such as "Other") is sent by name only.
     */
    @Override
    public void fillFormFields(MandateBase mandateBase, String mode) {
        String bankName = bankSpinner.getSelectedItem().toString();
        mandateBase.setDestinationBankName(bankName);
        // The displayed name is the lookup key, so a name that does not match a BankCodes key
        // exactly gets no id.
        mandateBase.setDestinationBankId(BankCodes.getBankCodes().get(bankName));
        String accountNumber = accountNumberET.getText().toString();
        String accountType = accountTypeSpinner.getSelectedItem().toString();
        // The parameter, not the field, picks the request type; CANCEL or any other value sets
        // only the bank name and id.
        if (mode.equals("CREATE")) {
            ((MandateRequest) mandateBase).setCustomerAccountNumber(accountNumber);
            ((MandateRequest) mandateBase).setCustomerAccountType(accountType);
        } else if (mode.equals("AMEND")) {
            ((FullMandateRequest) mandateBase).setCustomerAccountNumber(accountNumber);
            ((FullMandateRequest) mandateBase).setCustomerAccountType(accountType);
        }
    }

    @Override
    public void refreshWithTemplate(MandateField templateData) {
        // A null template gives a null value, which leaves the account-type spinner enabled. A
        // value found in accountTypes is selected and the spinner is disabled. An unknown value
        // keeps the spinner enabled with its current choice.
        String accountType = EnachMandateDetailsFragment.valueOf(templateData == null ? null : templateData.getProperties(), "customer_account_type");
        EnachMandateDetailsFragment.lockSpinner(accountTypeSpinner, accountType, AppConstants.accountTypes);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
