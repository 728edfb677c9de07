/*
 * Lets the user enter the debit terms of a mandate and copies them into the request. onCreateView
 * reads the mode and fills the two spinners, and in AMEND mode it hides the category and
 * instrument rows. Taps on the date fields open a DatePickerFragment that fills three day, month
 * and year boxes, and taps on the amount and recurrence buttons relabel the amount or show and
 * hide the frequency row. refreshWithTemplate presets and disables whatever a template supplies
 * and decides whether each reference number is required; areFieldsValid enforces this before
 * fillFormFields writes the request. The static valueOf and lockSpinner helpers are shared with
 * the customer bank page.
 */
package com.torvenor.in.ui.enach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.data.models.mandate.FullMandateRequest;
import com.torvenor.in.data.models.mandate.MandateBase;
import com.torvenor.in.data.models.mandate.MandateRequest;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.data.models.mandate.fields.MandateFieldValues;
import com.torvenor.in.ui.DatePickerFragment;
import com.torvenor.in.ui.enach.custom.SpinnerItemAdapter;
import com.torvenor.in.ui.enach.form.EnachFormField;
import com.torvenor.in.utils.StringUtils;

import java.util.Arrays;
import java.util.Map;

/**
 * Form page for what the mandate debits: category and instrument (CREATE only: an amendment keeps
 * them), fixed or maximum amount, recurrence and frequency, start and end dates, and the customer
 * and scheme reference numbers. A template fixes the values it holds.
 */
public class EnachMandateDetailsFragment extends Hilt_EnachMandateDetailsFragment implements
        EnachFormField {
    /**
     * Read from the arguments in onCreateView and used by initUI and areFieldsValid;
     * fillFormFields uses its own parameter instead.
     */
    private String mode;
    /**
     * Both flags are set only by refreshWithTemplate and become true only when the template holds
     * "true", so without a template both reference numbers are optional.
     */
    private boolean customerRefMandatory = false;
    private boolean schemeRefMandatory = false;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.start_date)
    TextView startDate;
    @BindView(R.id.end_date)
    TextView endDate;
    @BindView(R.id.customer_ref_number)
    EditText customerRefNumberET;
    @BindView(R.id.scheme_ref_number)
    EditText schemeRefNumberET;
    @BindView(R.id.debit_amount_label)
    TextView debitAmountLabel;
    @BindView(R.id.debit_amount_group)
    RadioGroup debitAmountGroup;
    @BindView(R.id.fixed_amount_button)
    RadioButton fixedAmountButton;
    @BindView(R.id.maximum_amount_button)
    RadioButton maximumAmountButton;
    @BindView(R.id.recurring_label)
    TextView recurringLabel;
    @BindView(R.id.recurring_group)
    RadioGroup recurringGroup;
    @BindView(R.id.recurring_yes_button)
    RadioButton recurringYesButton;
    @BindView(R.id.recurring_no_button)
    RadioButton recurringNoButton;
    @BindView(R.id.frequency_label)
    TextView frequencyLabel;
    @BindView(R.id.frequency_spinner)
    Spinner frequencySpinner;
    @BindView(R.id.category_label)
    TextView categoryLabel;
    @BindView(R.id.category_spinner)
    Spinner categorySpinner;
    @BindView(R.id.debit_amount)
    EditText debitAmountET;
    @BindView(R.id.debit_button)
    RadioButton debitButton;
    @BindView(R.id.credit_button)
    RadioButton creditButton;
    @BindView(R.id.dates_layout)
    RelativeLayout datesLayout;
    /**
     * Each date is kept as three text boxes that pickDate fills. dateOf joins them, and
     * areFieldsValid checks only the start year.
     */
    @BindView(R.id.day_1)
    EditText startDayET;
    @BindView(R.id.month_1)
    EditText startMonthET;
    @BindView(R.id.year_1)
    EditText startYearET;
    @BindView(R.id.day_2)
    EditText endDayET;
    @BindView(R.id.month_2)
    EditText endMonthET;
    @BindView(R.id.year_2)
    EditText endYearET;
    @BindView(R.id.instrument_label)
    TextView instrumentLabel;
    @BindView(R.id.instrument_group)
    RadioGroup instrumentGroup;
    @BindView(R.id.customer_ref_input_text)
    TextInputLayout customerRefTextInput;
    @BindView(R.id.scheme_ref_text_input)
    TextInputLayout schemeRefTextInput;

    /**
     * As on the bank page, the mode travels in the arguments, which onCreateView needs to read.
     */
    public static EnachMandateDetailsFragment getInstance(String mode) {
        EnachMandateDetailsFragment fragment = new EnachMandateDetailsFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mandate_details, container, false);
        ButterKnife.bind(this, view);
        // initUI reads mode, so this assignment must come first.
        mode = getArguments().getString("mode");
        initUI();
        return view;
    }

    public void initUI() {
        categorySpinner.setAdapter(new SpinnerItemAdapter(getActivity(), R.layout.item_spinner_dropdown, Arrays.asList(AppConstants.purposeCategories)));
        // Both lists come from AppConstants, and validation treats position 0 of each as not yet
        // chosen.
        frequencySpinner.setAdapter(new SpinnerItemAdapter(getActivity(), R.layout.item_spinner_dropdown, Arrays.asList(AppConstants.frequencyOptions)));
        // An amendment cannot change the category or the instrument
        if (mode.equals("AMEND")) {
            categoryLabel.setVisibility(View.GONE);
            categorySpinner.setVisibility(View.GONE);
            instrumentLabel.setVisibility(View.GONE);
            instrumentGroup.setVisibility(View.GONE);
        }
        // The frequency row starts hidden; only the Yes button or a template that sets recurrence
        // to true reveals it.
        showFrequency(false);
    }

    @OnClick(R.id.start_date)
    public void onStartDateClick() {
        pickDate(startDayET, startMonthET, startYearET);
    }

    @OnClick(R.id.end_date)
    public void onEndDateClick() {
        pickDate(endDayET, endMonthET, endYearET);
    }

    /**
     * Both date fields share this method; the listener writes into whichever three boxes it was
     * given.
     */
    private void pickDate(final EditText dayET, final EditText monthET, final EditText yearET) {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setDatePickerListener(new DatePickerFragment.DatePickerListener() {
            @Override
            public void onDatePicked(int day, int month, int year) {
                // Day and month are padded to two digits and the month is raised by one, so day 5
                // with month 2 fills "05" and "03"; the year goes in unpadded.
                dayET.setText(String.format("%02d", day));
                monthET.setText(String.format("%02d", month + 1));
                yearET.setText(String.valueOf(year));
            }
        });
        // Shown through the child fragment manager so that the picker belongs to this page.
        datePicker.show(getChildFragmentManager(), "date_picker");
    }

    @OnClick(R.id.fixed_amount_button)
    public void onFixedAmountClick() {
        // Only the label changes here; fillFormFields picks the amount setter from whichever
        // button is checked.
        debitAmountLabel.setText("Fixed Amount *");
    }

    @OnClick(R.id.maximum_amount_button)
    public void onMaximumAmountClick() {
        debitAmountLabel.setText("Maximum Amount *");
    }

    @OnClick(R.id.recurring_yes_button)
    public void onRecurringYesClick() {
        showFrequency(true);
    }

    @OnClick(R.id.recurring_no_button)
    public void onRecurringNoClick() {
        showFrequency(false);
    }

    // Only a recurring mandate has a frequency
    private void showFrequency(boolean show) {
        frequencyLabel.setVisibility(show ? View.VISIBLE : View.GONE);
        frequencySpinner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops at the first missing choice or value with a toast.
     */
    @Override
    public boolean areFieldsValid() {
        // Category and instrument are checked only outside AMEND, matching the rows that initUI
        // hides in that mode.
        if (!mode.equals("AMEND")) {
            if (categorySpinner.getSelectedItemPosition() == 0) {
                showToast("Please select a category");
                return false;
            }
            if (!debitButton.isChecked() && !creditButton.isChecked()) {
                showToast("Please select debit or credit");
                return false;
            }
        }
        if (!fixedAmountButton.isChecked() && !maximumAmountButton.isChecked()) {
            showToast("Please select fixed or maximum amount");
            return false;
        }
        // Only emptiness is checked; the amount is sent as typed, with no numeric check.
        if (StringUtils.isEmpty(debitAmountET.getText().toString())) {
            showToast("Please enter the amount");
            return false;
        }
        if (!recurringYesButton.isChecked() && !recurringNoButton.isChecked()) {
            showToast("Please select whether the mandate is recurring");
            return false;
        }
        // A frequency is required only when Yes is checked; with No, its spinner is hidden and
        // ignored.
        if (recurringYesButton.isChecked() && frequencySpinner.getSelectedItemPosition() == 0) {
            showToast("Please select a frequency");
            return false;
        }
        // Only the start year is checked because pickDate fills all three boxes together. The end
        // date is optional, and dateOf returns null for it when unset.
        if (StringUtils.isEmpty(startYearET.getText().toString())) {
            showToast("Please select the start date");
            return false;
        }
        // These two checks apply only after a template has marked the reference as mandatory.
        if (customerRefMandatory && StringUtils.isEmpty(customerRefNumberET.getText().toString())) {
            showToast("Please enter the customer reference number");
            return false;
        }
        if (schemeRefMandatory && StringUtils.isEmpty(schemeRefNumberET.getText().toString())) {
            showToast("Please enter the scheme reference number");
            return false;
        }
        return true;
    }

    /**
     * CREATE fills a MandateRequest, AMEND a FullMandateRequest; CANCEL has no such page.
     */
    @Override
    public void fillFormFields(MandateBase mandateBase, String mode) {
        // The customer reference is set only when non-empty, so an empty box leaves whatever the
        // request already holds.
        if (!StringUtils.isEmpty(customerRefNumberET.getText().toString())) {
            mandateBase.setCustomerRefNumber(customerRefNumberET.getText().toString());
        }
        String schemeRef = schemeRefNumberET.getText().toString();
        String amount = debitAmountET.getText().toString();
        // Null for a non-recurring mandate, so a frequency picked before switching to No is
        // dropped.
        String frequency = recurringYesButton.isChecked() ? frequencySpinner.getSelectedItem().toString() : null;
        String firstDate = dateOf(startYearET, startMonthET, startDayET);
        String finalDate = dateOf(endYearET, endMonthET, endDayET);
        if (mode.equals("CREATE")) {
            MandateRequest request = (MandateRequest) mandateBase;
            request.setManagementCategory(categorySpinner.getSelectedItem().toString());
            // The instrument falls back to CREDIT when Debit is unchecked; for CREATE,
            // areFieldsValid has already ensured that one of the two is checked.
            request.setInstrumentType(debitButton.isChecked() ? "DEBIT" : "CREDIT");
            request.setRecurring(recurringYesButton.isChecked());
            request.setFrequency(frequency);
            request.setFirstCollectionDate(firstDate);
            request.setFinalCollectionDate(finalDate);
            // Exactly one amount setter runs; the else branch stands for Maximum, which validation
            // guarantees is the other checked option.
            if (fixedAmountButton.isChecked()) {
                request.setCollectionAmount(amount);
            } else {
                request.setMaximumAmount(amount);
            }
            if (!StringUtils.isEmpty(schemeRef)) {
                request.setSchemeRefNumber(schemeRef);
            }
        } else if (mode.equals("AMEND")) {
            // AMEND sets no category or instrument, since those rows are hidden in this mode.
            FullMandateRequest request = (FullMandateRequest) mandateBase;
            request.setRecurring(recurringYesButton.isChecked());
            request.setFrequency(frequency);
            request.setFirstCollectionDate(firstDate);
            request.setFinalCollectionDate(finalDate);
            if (fixedAmountButton.isChecked()) {
                request.setCollectionAmount(amount);
            } else {
                request.setMaximumAmount(amount);
            }
            if (!StringUtils.isEmpty(schemeRef)) {
                request.setSchemeRefNumber(schemeRef);
            }
        }
    }

    // yyyy-MM-dd, or null when no date was picked
    private String dateOf(EditText yearET, EditText monthET, EditText dayET) {
        if (StringUtils.isEmpty(yearET.getText().toString())) {
            return null;
        }
        // The result has the yyyy-MM-dd form only because pickDate pads the day and month to two
        // digits.
        return yearET.getText() + "-" + monthET.getText() + "-" + dayET.getText();
    }

    /**
     * Sets and locks what the template fixes; a null template unlocks everything.
     */
    @Override
    public void refreshWithTemplate(MandateField templateData) {
        // Every key is read through valueOf, which gives null for a missing template, key or value
        // list; each null unlocks its control and leaves its current value.
        Map<String, MandateFieldValues> properties = templateData == null ? null : templateData.getProperties();
        String category = valueOf(properties, "management_category");
        lockSpinner(categorySpinner, category, AppConstants.purposeCategories);
        String instrument = valueOf(properties, "instrument_type");
        lockChoice(debitButton, creditButton, instrument, "DEBIT", "CREDIT");
        String recurring = valueOf(properties, "is_recurring");
        lockChoice(recurringYesButton, recurringNoButton, recurring, "true", "false");
        // The frequency row follows the template's recurrence; without one, the row keeps its
        // current visibility.
        if (recurring != null) {
            showFrequency(recurring.equals("true"));
        }
        // The frequency is locked even when the template sets no recurrence, so it can be preset
        // while its row is hidden.
        lockSpinner(frequencySpinner, valueOf(properties, "frequency"), AppConstants.frequencyOptions);
        String debitType = valueOf(properties, "debit_amount_type");
        lockChoice(fixedAmountButton, maximumAmountButton, debitType, "FIXED", "MAXIMUM");
        if (debitType != null) {
            // Any value other than FIXED gets the maximum label.
            debitAmountLabel.setText(debitType.equals("FIXED") ? "Fixed Amount *" : "Maximum Amount *");
        }
        // Only the exact string "true" makes a reference required, and the hint gains a star to
        // show it.
        customerRefMandatory = "true".equals(valueOf(properties, "is_customer_ref_number_mandatory"));
        customerRefTextInput.setHint(customerRefMandatory ? "Customer Reference Number *" : "Customer Reference Number");
        schemeRefMandatory = "true".equals(valueOf(properties, "is_scheme_ref_number_mandatory"));
        schemeRefTextInput.setHint(schemeRefMandatory ? "Scheme Reference Number *" : "Scheme Reference Number");
    }

    /**
     * Returns the first entry of the key's value list. A null map, a missing key, a null list and
     * an empty list all give null. It is package-private so that the bank page can reuse it.
     */
    static String valueOf(Map<String, MandateFieldValues> properties, String key) {
        if (properties == null || properties.get(key) == null || properties.get(key).getValues() == null
                || properties.get(key).getValues().isEmpty()) {
            return null;
        }
        return properties.get(key).getValues().get(0);
    }

    static void lockSpinner(Spinner spinner, String value, String[] options) {
        // indexOf gives -1 for a value not in options, so a null or unknown value leaves the
        // selection alone and the spinner enabled; a value at index 2 selects position 2 and
        // disables the spinner.
        int position = value == null ? -1 : Arrays.asList(options).indexOf(value);
        if (position >= 0) {
            spinner.setSelection(position);
        }
        spinner.setEnabled(position < 0);
    }

    /**
     * Checks the button whose value matches and unchecks the other, so a value that matches
     * neither unchecks both. The pair is disabled whenever value is non-null and enabled
     * otherwise, without clearing an earlier choice.
     */
    private static void lockChoice(RadioButton first, RadioButton second, String value, String firstValue, String secondValue) {
        if (value != null) {
            first.setChecked(value.equals(firstValue));
            second.setChecked(value.equals(secondValue));
        }
        first.setEnabled(value == null);
        second.setEnabled(value == null);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
