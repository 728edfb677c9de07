/*
 * Screen for creating a mandate template. The user names the template and may optionally set
 * category, instrument type, recurrence, frequency, reference-number rules, expiry, account type
 * and debit amount type. On save, the filled controls become a map from field keys to single-item
 * value lists, which is handed with the name to the view model; its UI-state LiveData then drives
 * consumeResponse. A MandateField success shows a toast, posts MandateTemplateAdded on the Otto
 * bus and closes the screen, while errors show their message as a toast. Leaving with certain
 * controls set first asks whether to save or discard.
 */
package com.torvenor.in.ui.enach.template;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Bus;
import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.data.BusEvents;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.data.models.mandate.fields.MandateFieldValues;
import com.torvenor.in.utils.StringUtils;
import com.torvenor.in.ui.enach.custom.SpinnerItemAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@AndroidEntryPoint
public class MandateTemplateDetailActivity extends Hilt_MandateTemplateDetailActivity {

    /**
     * Obtained through ViewModelProvider, so it is scoped to this activity and survives
     * configuration changes.
     */
    private MandateTemplateDetailViewModel detailViewModel;

    /**
     * Used only to announce a newly created template to bus subscribers.
     */
    @Inject
    Bus eventBus;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.template_name)
    EditText templateNameET;
    @BindView(R.id.category_spinner)
    Spinner categorySpinner;
    @BindView(R.id.debit_button)
    RadioButton debitButton;
    @BindView(R.id.credit_button)
    RadioButton creditButton;
    @BindView(R.id.recurring_yes_button)
    RadioButton recurringYesButton;
    @BindView(R.id.recurring_no_button)
    RadioButton recurringNoButton;
    @BindView(R.id.frequency_spinner)
    Spinner frequencySpinner;
    @BindView(R.id.customer_ref_yes_button)
    RadioButton customerRefYesButton;
    @BindView(R.id.customer_ref_no_button)
    RadioButton customerRefNoButton;
    @BindView(R.id.scheme_ref_number_yes_button)
    RadioButton schemeRefYesButton;
    @BindView(R.id.scheme_ref_number_no_button)
    RadioButton schemeRefNoButton;
    @BindView(R.id.debit_type_fixed)
    RadioButton debitTypeFixed;
    @BindView(R.id.debit_type_maximum)
    RadioButton debitTypeMaximum;
    @BindView(R.id.create_template_button)
    FloatingActionButton createTemplateButton;

    @BindView(R.id.expire_in_days)
    EditText requestValidityET;
    @BindView(R.id.account_type_spinner)
    Spinner accountTypeSpinner;
    @BindView(R.id.account_type_changeable_by_label)
    TextView accountTypeChangeableLabelTV;
    @BindView(R.id.account_type_changeable_group)
    RadioGroup accountTypeChangeableGroup;
    @BindView(R.id.account_type_changeable_agent)
    RadioButton accountTypeChangeableAgentButton;
    @BindView(R.id.account_type_changeable_agent_and_user)
    RadioButton accountTypeChangeableAgentCustomerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandate_template_detail);

        detailViewModel = new ViewModelProvider(this).get(MandateTemplateDetailViewModel.class);
        // The observer is tied to this activity's lifecycle, so states are delivered only while it
        // is at least started, and a new observer receives the latest state again.
        detailViewModel.getUiState().observe(this, resource -> {
            consumeResponse(resource);
        });

        // Binding must come before initUI, which configures the bound toolbar, spinners and radio
        // buttons.
        ButterKnife.bind(this);
        initUI();
    }

    public void initUI() {
        initProgressDialog(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Create Mandate Template");
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        // SRC_ATOP tints the arrow's opaque pixels so the arrow matches the blue title.
        backArrow.setColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setTitle("Create Mandate Template");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.primaryBlue));

        // Spinner entries come from AppConstants arrays. The code compares against the
        // placeholders "Select Category", "Select Frequency" and "Select Account Type", so those
        // arrays must contain them verbatim for the unselected state to be detected.
        SpinnerItemAdapter categoryAdapter = new SpinnerItemAdapter(this, R.layout.item_spinner_dropdown, Arrays.asList(AppConstants.purposeCategories));
        categorySpinner.setAdapter(categoryAdapter);

        SpinnerItemAdapter frequencyAdapter = new SpinnerItemAdapter(this, R.layout.item_spinner_dropdown, Arrays.asList(AppConstants.frequencyOptions));
        frequencySpinner.setAdapter(frequencyAdapter);

        SpinnerItemAdapter accountTypeAdapter = new SpinnerItemAdapter(this, R.layout.item_spinner_dropdown, Arrays.asList(AppConstants.accountTypes));
        accountTypeSpinner.setAdapter(accountTypeAdapter);
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a concrete account type locks the who-can-set-it choice: the group is
                // cleared, and each button is enabled, unchecked, then disabled, made unclickable
                // and recoloured. Returning to the placeholder re-enables both buttons, still
                // unchecked.
                if (!parent.getItemAtPosition(position).toString().equals("Select Account Type")) {
                    accountTypeChangeableLabelTV.setText("Account Type Can Be Set By (Disabled)");
                    accountTypeChangeableLabelTV.setTextColor(ContextCompat.getColor(MandateTemplateDetailActivity.this, R.color.persian_blue_white));
                    accountTypeChangeableGroup.clearCheck();
                    accountTypeChangeableAgentButton.setEnabled(true);
                    accountTypeChangeableAgentButton.setChecked(false);
                    accountTypeChangeableAgentButton.setEnabled(false);
                    accountTypeChangeableAgentButton.setClickable(false);
                    accountTypeChangeableAgentButton.setTextColor(ContextCompat.getColor(MandateTemplateDetailActivity.this, R.color.persian_blue_white));
                    accountTypeChangeableAgentCustomerButton.setEnabled(true);
                    accountTypeChangeableAgentCustomerButton.setChecked(false);
                    accountTypeChangeableAgentCustomerButton.setEnabled(false);
                    accountTypeChangeableAgentCustomerButton.setClickable(false);
                    accountTypeChangeableAgentCustomerButton.setTextColor(ContextCompat.getColor(MandateTemplateDetailActivity.this, R.color.persian_blue_white));
                } else {
                    accountTypeChangeableLabelTV.setText("Account Type Can Be Set By");
                    accountTypeChangeableLabelTV.setTextColor(ContextCompat.getColor(MandateTemplateDetailActivity.this, R.color.label_prussian_blue));
                    accountTypeChangeableGroup.clearCheck();
                    accountTypeChangeableAgentButton.setEnabled(true);
                    accountTypeChangeableAgentButton.setClickable(true);
                    accountTypeChangeableAgentButton.setTextColor(ContextCompat.getColor(MandateTemplateDetailActivity.this, R.color.test_light_dark_slate_grey));
                    accountTypeChangeableAgentCustomerButton.setEnabled(true);
                    accountTypeChangeableAgentCustomerButton.setClickable(true);
                    accountTypeChangeableAgentCustomerButton.setTextColor(ContextCompat.getColor(MandateTemplateDetailActivity.this, R.color.test_light_dark_slate_grey));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @OnClick(R.id.create_template_button)
    public void onCreateTemplateButtonClick() {
        // The template name is the only required input; with an empty name only a toast appears
        // and no request is made.
        if (!StringUtils.isEmpty(templateNameET.getText().toString())) {
            // Only controls the user actually set get an entry, and each value is a one-element
            // list. Example: name "Rent" with Debit and Recurring No checked and all else
            // untouched gives {instrument_type:[DEBIT], is_recurring:[false]}.
            Map<String, MandateFieldValues> fieldData = new HashMap<>();
            if (!categorySpinner.getSelectedItem().toString().equals("Select Category")) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                values.add(categorySpinner.getSelectedItem().toString());
                fieldValues.setValues(values);
                fieldData.put("management_category", fieldValues);
            }
            // The outer check guarantees that one branch adds a value, so the list is never empty.
            if (debitButton.isChecked() || creditButton.isChecked()) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                if (debitButton.isChecked()) {
                    values.add("DEBIT");
                } else if (creditButton.isChecked()) {
                    values.add("CREDIT");
                }
                fieldValues.setValues(values);
                fieldData.put("instrument_type", fieldValues);
            }
            // Yes/No pairs here and below are sent as the strings "true" and "false", not
            // booleans.
            if (recurringYesButton.isChecked() || recurringNoButton.isChecked()) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                if (recurringYesButton.isChecked()) {
                    values.add("true");
                } else if (recurringNoButton.isChecked()) {
                    values.add("false");
                }
                fieldValues.setValues(values);
                fieldData.put("is_recurring", fieldValues);
            }
            if (!frequencySpinner.getSelectedItem().toString().equals("Select Frequency")) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                values.add(frequencySpinner.getSelectedItem().toString());
                fieldValues.setValues(values);
                fieldData.put("frequency", fieldValues);
            }
            if (customerRefYesButton.isChecked() || customerRefNoButton.isChecked()) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                if (customerRefYesButton.isChecked()) {
                    values.add("true");
                } else if (customerRefNoButton.isChecked()) {
                    values.add("false");
                }
                fieldValues.setValues(values);
                fieldData.put("is_customer_ref_number_mandatory", fieldValues);
            }
            if (schemeRefYesButton.isChecked() || schemeRefNoButton.isChecked()) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                if (schemeRefYesButton.isChecked()) {
                    values.add("true");
                } else if (schemeRefNoButton.isChecked()) {
                    values.add("false");
                }
                fieldValues.setValues(values);
                fieldData.put("is_scheme_ref_number_mandatory", fieldValues);
            }
            // The expiry text is sent exactly as typed; no numeric parsing or range check happens
            // here.
            if (!StringUtils.isEmpty(requestValidityET.getText().toString())) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                values.add(requestValidityET.getText().toString());
                fieldValues.setValues(values);
                fieldData.put("expire_in_days", fieldValues);
            }
            // At most one of customer_account_type and bank_account_type_set_by is sent, and a
            // concrete account type wins. The spinner listener already clears and disables the
            // set-by buttons in that case.
            if (!accountTypeSpinner.getSelectedItem().toString().equals("Select Account Type")) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                values.add(accountTypeSpinner.getSelectedItem().toString());
                fieldValues.setValues(values);
                fieldData.put("customer_account_type", fieldValues);
            } else if (accountTypeChangeableAgentButton.isChecked() || accountTypeChangeableAgentCustomerButton.isChecked()) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                if (accountTypeChangeableAgentButton.isChecked()) {
                    values.add("AGENT");
                } else if (accountTypeChangeableAgentCustomerButton.isChecked()) {
                    values.add("AGENT_OR_CUSTOMER");
                }
                fieldValues.setValues(values);
                fieldData.put("bank_account_type_set_by", fieldValues);
            }
            if (debitTypeFixed.isChecked() || debitTypeMaximum.isChecked()) {
                MandateFieldValues fieldValues = new MandateFieldValues();
                ArrayList<String> values = new ArrayList<>();
                if (debitTypeFixed.isChecked()) {
                    values.add("FIXED");
                } else if (debitTypeMaximum.isChecked()) {
                    values.add("MAXIMUM");
                }
                fieldValues.setValues(values);
                fieldData.put("debit_amount_type", fieldValues);
            }
            // The activity stays open here and closes only when consumeResponse delivers a
            // MandateField success.
            detailViewModel.createTemplate(fieldData, templateNameET.getText().toString());
        } else {
            Toast.makeText(this, "Please set template name", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The bus event is posted before finish so subscribers learn of the new template.
     */
    public void onMandateTemplateCreated(MandateField field) {
        showToast("Mandate template created successfully");
        eventBus.post(new BusEvents.MandateTemplateAdded());
        finish();
    }

    public void onApiFailure(String error, String errorCode) {
        showToast(error);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it gets the same unsaved-changes
        // prompt as the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // With none of the checked controls set, the screen closes directly; otherwise the
        // save/discard dialog decides.
        if (!fieldsChanged()) {
            super.onBackPressed();
            finish();
        } else {
            showAlertDialog();
        }
    }

    /**
     * Returns true as soon as any instrument, recurring, frequency, reference-number or expiry
     * control is set. Template name, category, account type, its set-by choice and debit amount
     * type are not consulted, so a form with only those filled closes without a prompt.
     */
    public boolean fieldsChanged() {
        if (debitButton.isChecked() || creditButton.isChecked()) {
            return true;
        } else if (recurringYesButton.isChecked() || recurringNoButton.isChecked()) {
            return true;
        } else if (!frequencySpinner.getSelectedItem().toString().equals("Select Frequency")) {
            return true;
        } else if (customerRefYesButton.isChecked() || customerRefNoButton.isChecked()) {
            return true;
        } else if (schemeRefYesButton.isChecked() || schemeRefNoButton.isChecked()) {
            return true;
        } else if (!StringUtils.isEmpty(requestValidityET.getText().toString())) {
            return true;
        }
        return false;
    }

    public void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Save Mandate Template");
        alertDialogBuilder.setMessage("Changes have been made to this template. Would you like to save now?");
        // The back key cannot dismiss the dialog, but setCanceledOnTouchOutside(true) below lets
        // an outside tap close it, leaving the user on the form.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("SAVE TEMPLATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs the same path as the save button. With an empty name it only toasts and the
                // form stays open; otherwise the request is sent and the screen closes on success.
                onCreateTemplateButtonClick();
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton("DON'T SAVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Discards the form and closes without sending any request.
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private void consumeResponse(Resource apiResponse) {
        // Only these three statuses are handled, and both terminal states dismiss the progress
        // dialog before acting.
        switch (apiResponse.getStatus()) {
            case LOADING: {
                showProgress("Please wait...");
                break;
            }
            case SUCCESS: {
                dismissProgress();
                handleData(apiResponse.getData());
                break;
            }
            case ERROR: {
                dismissProgress();
                onApiFailure(apiResponse.getErrorMessage(), apiResponse.getErrorCode());
                break;
            }
        }
    }

    private void handleData(Object data) {
        // Any other payload, including null, ends the flow silently with the progress dialog
        // already dismissed and the screen still open.
        if (data != null && data instanceof MandateField) {
            onMandateTemplateCreated((MandateField) data);
        }
    }
}
