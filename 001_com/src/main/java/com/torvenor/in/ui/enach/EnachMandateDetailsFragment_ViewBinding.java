/*
 * Connects EnachMandateDetailsFragment's views to its package-private fields and routes clicks on
 * six of them to the fragment's handler methods. The constructor looks each view up by id and
 * checks its type. For the clickable views it also installs a DebouncingOnClickListener that calls
 * the handler, and keeps the view in a field of this object. unbind nulls every fragment field,
 * then removes the six listeners through those kept views. Construction needs every id present,
 * and unbind may run only once.
 */
package com.torvenor.in.ui.enach;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;
import com.google.android.material.textfield.TextInputLayout;

public class EnachMandateDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind nulls it, which also marks the binding as already cleared.
   */
  private EnachMandateDetailsFragment target;

  /**
   * This and the next five view fields exist only so unbind can detach the click listeners. By
   * then the fragment fields that point at the same views are already null.
   */
  private View startDateView;

  private View endDateView;

  private View fixedAmountButtonView;

  private View maximumAmountButtonView;

  private View recurringYesButtonView;

  private View recurringNoButtonView;

  public EnachMandateDetailsFragment_ViewBinding(final EnachMandateDetailsFragment target,
      View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // Reused local that holds each clickable view through lookup, cast and listener setup.
    View view;
    // findRequiredView throws if the id is absent. The description naming both the field and the
    // method goes into that error.
    view = Utils.findRequiredView(source, R.id.start_date, "field 'startDate' and method 'onStartDateClick'");
    // castView throws if the view is not a TextView; the cast result is the same object as view.
    target.startDate = Utils.castView(view, R.id.start_date, "field 'startDate'", TextView.class);
    startDateView = view;
    // ButterKnife's debouncing ignores further clicks, on this or any other debounced view, until
    // the main thread has run the re-enable it posted after the current click. A double tap
    // therefore calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is the final constructor parameter, so this listener keeps the fragment reachable
        // until unbind removes it.
        target.onStartDateClick();
      }
    });
    // End date uses the same lookup, cast, keep and listen sequence as start date.
    view = Utils.findRequiredView(source, R.id.end_date, "field 'endDate' and method 'onEndDateClick'");
    target.endDate = Utils.castView(view, R.id.end_date, "field 'endDate'", TextView.class);
    endDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndDateClick();
      }
    });
    // Plain lookups: views the fragment reads or changes but whose clicks are not routed through
    // this class.
    target.customerRefNumberET = Utils.findRequiredViewAsType(source, R.id.customer_ref_number, "field 'customerRefNumberET'", EditText.class);
    target.schemeRefNumberET = Utils.findRequiredViewAsType(source, R.id.scheme_ref_number, "field 'schemeRefNumberET'", EditText.class);
    target.debitAmountLabel = Utils.findRequiredViewAsType(source, R.id.debit_amount_label, "field 'debitAmountLabel'", TextView.class);
    target.debitAmountGroup = Utils.findRequiredViewAsType(source, R.id.debit_amount_group, "field 'debitAmountGroup'", RadioGroup.class);
    // The fixed and maximum amount radio buttons each get their own click handler rather than one
    // listener on debitAmountGroup.
    view = Utils.findRequiredView(source, R.id.fixed_amount_button, "field 'fixedAmountButton' and method 'onFixedAmountClick'");
    target.fixedAmountButton = Utils.castView(view, R.id.fixed_amount_button, "field 'fixedAmountButton'", RadioButton.class);
    fixedAmountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFixedAmountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.maximum_amount_button, "field 'maximumAmountButton' and method 'onMaximumAmountClick'");
    target.maximumAmountButton = Utils.castView(view, R.id.maximum_amount_button, "field 'maximumAmountButton'", RadioButton.class);
    maximumAmountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMaximumAmountClick();
      }
    });
    // Recurring label and group are plain lookups; the yes and no buttons below get handlers.
    target.recurringLabel = Utils.findRequiredViewAsType(source, R.id.recurring_label, "field 'recurringLabel'", TextView.class);
    target.recurringGroup = Utils.findRequiredViewAsType(source, R.id.recurring_group, "field 'recurringGroup'", RadioGroup.class);
    // The recurring yes and no buttons follow the same pattern as the amount buttons, with
    // onRecurringYesClick and onRecurringNoClick.
    view = Utils.findRequiredView(source, R.id.recurring_yes_button, "field 'recurringYesButton' and method 'onRecurringYesClick'");
    target.recurringYesButton = Utils.castView(view, R.id.recurring_yes_button, "field 'recurringYesButton'", RadioButton.class);
    recurringYesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecurringYesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.recurring_no_button, "field 'recurringNoButton' and method 'onRecurringNoClick'");
    target.recurringNoButton = Utils.castView(view, R.id.recurring_no_button, "field 'recurringNoButton'", RadioButton.class);
    recurringNoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecurringNoClick();
      }
    });
    // Frequency and category are Spinners bound without listeners here.
    target.frequencyLabel = Utils.findRequiredViewAsType(source, R.id.frequency_label, "field 'frequencyLabel'", TextView.class);
    target.frequencySpinner = Utils.findRequiredViewAsType(source, R.id.frequency_spinner, "field 'frequencySpinner'", Spinner.class);
    target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.category_label, "field 'categoryLabel'", TextView.class);
    target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.category_spinner, "field 'categorySpinner'", Spinner.class);
    target.debitAmountET = Utils.findRequiredViewAsType(source, R.id.debit_amount, "field 'debitAmountET'", EditText.class);
    // Debit and credit buttons are bound without click handlers, unlike the amount and recurring
    // buttons.
    target.debitButton = Utils.findRequiredViewAsType(source, R.id.debit_button, "field 'debitButton'", RadioButton.class);
    target.creditButton = Utils.findRequiredViewAsType(source, R.id.credit_button, "field 'creditButton'", RadioButton.class);
    target.datesLayout = Utils.findRequiredViewAsType(source, R.id.dates_layout, "field 'datesLayout'", RelativeLayout.class);
    // day_1, month_1 and year_1 feed the start date fields; day_2, month_2 and year_2 feed the end
    // date fields.
    target.startDayET = Utils.findRequiredViewAsType(source, R.id.day_1, "field 'startDayET'", EditText.class);
    target.startMonthET = Utils.findRequiredViewAsType(source, R.id.month_1, "field 'startMonthET'", EditText.class);
    target.startYearET = Utils.findRequiredViewAsType(source, R.id.year_1, "field 'startYearET'", EditText.class);
    target.endDayET = Utils.findRequiredViewAsType(source, R.id.day_2, "field 'endDayET'", EditText.class);
    target.endMonthET = Utils.findRequiredViewAsType(source, R.id.month_2, "field 'endMonthET'", EditText.class);
    target.endYearET = Utils.findRequiredViewAsType(source, R.id.year_2, "field 'endYearET'", EditText.class);
    target.instrumentLabel = Utils.findRequiredViewAsType(source, R.id.instrument_label, "field 'instrumentLabel'", TextView.class);
    target.instrumentGroup = Utils.findRequiredViewAsType(source, R.id.instrument_group, "field 'instrumentGroup'", RadioGroup.class);
    // The TextInputLayout wrappers around the customer and scheme reference inputs.
    target.customerRefTextInput = Utils.findRequiredViewAsType(source, R.id.customer_ref_input_text, "field 'customerRefTextInput'", TextInputLayout.class);
    target.schemeRefTextInput = Utils.findRequiredViewAsType(source, R.id.scheme_ref_text_input, "field 'schemeRefTextInput'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    EnachMandateDetailsFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled in the same order they were bound, so the fragment no longer
    // holds these views.
    target.scrollView = null;
    target.startDate = null;
    target.endDate = null;
    target.customerRefNumberET = null;
    target.schemeRefNumberET = null;
    target.debitAmountLabel = null;
    target.debitAmountGroup = null;
    target.fixedAmountButton = null;
    target.maximumAmountButton = null;
    target.recurringLabel = null;
    target.recurringGroup = null;
    target.recurringYesButton = null;
    target.recurringNoButton = null;
    target.frequencyLabel = null;
    target.frequencySpinner = null;
    target.categoryLabel = null;
    target.categorySpinner = null;
    target.debitAmountET = null;
    target.debitButton = null;
    target.creditButton = null;
    target.datesLayout = null;
    target.startDayET = null;
    target.startMonthET = null;
    target.startYearET = null;
    target.endDayET = null;
    target.endMonthET = null;
    target.endYearET = null;
    target.instrumentLabel = null;
    target.instrumentGroup = null;
    target.customerRefTextInput = null;
    target.schemeRefTextInput = null;

    // Listeners are removed through the kept views because the matching fragment fields are
    // already null. Each kept view field is then cleared, so nothing here still points at the
    // fragment.
    startDateView.setOnClickListener(null);
    startDateView = null;
    endDateView.setOnClickListener(null);
    endDateView = null;
    fixedAmountButtonView.setOnClickListener(null);
    fixedAmountButtonView = null;
    maximumAmountButtonView.setOnClickListener(null);
    maximumAmountButtonView = null;
    recurringYesButtonView.setOnClickListener(null);
    recurringYesButtonView = null;
    recurringNoButtonView.setOnClickListener(null);
    recurringNoButtonView = null;
  }
}
