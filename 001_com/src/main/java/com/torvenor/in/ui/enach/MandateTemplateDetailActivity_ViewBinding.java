package com.torvenor.in.ui.enach;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.torvenor.in.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MandateTemplateDetailActivity_ViewBinding implements Unbinder {
  private MandateTemplateDetailActivity target;

  private View createTemplateButtonView;

  /**
   * Writes straight into the target's fields, so those fields cannot be private.
   */
  public MandateTemplateDetailActivity_ViewBinding(MandateTemplateDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = b_2.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.templateNameET = b_2.a(source, R.id.template_name, "field 'templateNameET'", EditText.class);
    target.categorySpinner = b_2.a(source, R.id.category_spinner, "field 'categorySpinner'", Spinner.class);
    target.debitButton = b_2.a(source, R.id.debit_button, "field 'debitButton'", RadioButton.class);
    target.creditButton = b_2.a(source, R.id.credit_button, "field 'creditButton'", RadioButton.class);
    target.recurringYesButton = b_2.a(source, R.id.recurring_yes_button, "field 'recurringYesButton'", RadioButton.class);
    target.recurringNoButton = b_2.a(source, R.id.recurring_no_button, "field 'recurringNoButton'", RadioButton.class);
    target.frequencySpinner = b_2.a(source, R.id.frequency_spinner, "field 'frequencySpinner'", Spinner.class);
    target.customerRefYesButton = b_2.a(source, R.id.customer_ref_yes_button, "field 'customerRefYesButton'", RadioButton.class);
    target.customerRefNoButton = b_2.a(source, R.id.customer_ref_no_button, "field 'customerRefNoButton'", RadioButton.class);
    target.schemeRefYesButton = b_2.a(source, R.id.scheme_ref_number_yes_button, "field 'schemeRefYesButton'", RadioButton.class);
    target.schemeRefNoButton = b_2.a(source, R.id.scheme_ref_number_no_button, "field 'schemeRefNoButton'", RadioButton.class);
    target.debitTypeFixed = b_2.a(source, R.id.debit_type_fixed, "field 'debitTypeFixed'", RadioButton.class);
    target.debitTypeMaximum = b_2.a(source, R.id.debit_type_maximum, "field 'debitTypeMaximum'", RadioButton.class);
    // The create button is stored in createTemplateButton and also wired to
    // onCreateTemplateButtonClick. This mirrors both the @BindView and the @OnClick on that id.
    view = b_2.a(source, R.id.create_template_button, "field 'createTemplateButton' and method 'onCreateTemplateButtonClick'");
    target.createTemplateButton = b_2.b(view, R.id.create_template_button, "field 'createTemplateButton'", FloatingActionButton.class);
    createTemplateButtonView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        // Every tap runs the same save path that the "SAVE TEMPLATE" dialog button uses.
        target.onCreateTemplateButtonClick();
      }
    });
    target.requestValidityET = b_2.a(source, R.id.expire_in_days, "field 'requestValidityET'", EditText.class);
    target.accountTypeSpinner = b_2.a(source, R.id.account_type_spinner, "field 'accountTypeSpinner'", Spinner.class);
    target.accountTypeChangeableLabelTV = b_2.a(source, R.id.account_type_changeable_by_label, "field 'accountTypeChangeableLabelTV'", TextView.class);
    target.accountTypeChangeableGroup = b_2.a(source, R.id.account_type_changeable_group, "field 'accountTypeChangeableGroup'", RadioGroup.class);
    target.accountTypeChangeableAgentButton = b_2.a(source, R.id.account_type_changeable_agent, "field 'accountTypeChangeableAgentButton'", RadioButton.class);
    target.accountTypeChangeableAgentCustomerButton = b_2.a(source, R.id.account_type_changeable_agent_and_user, "field 'accountTypeChangeableAgentCustomerButton'", RadioButton.class);
  }
}
