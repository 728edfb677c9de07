/*
 * Finds each view the activity binds by its id, stores it in the matching activity field, and
 * wires the create button's click to the save handler. unbind reverses all of this. The
 * constructor must run after the content view is set. Each lookup is required and throws, naming
 * the quoted field, when a view is missing or has the wrong type. After unbind the activity's view
 * fields are null again, so handlers that touch them must not run after that point.
 */
package com.torvenor.in.ui.enach.template;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MandateTemplateDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind clears the same instance. It is set to null on unbind, which is how a
   * second unbind is detected.
   */
  private MandateTemplateDetailActivity target;

  /**
   * Kept apart from target.createTemplateButton so that unbind can still detach the click listener
   * after that target field has been nulled.
   */
  private View createTemplateButtonView;

  /**
   * Writes straight into the target's fields, so those fields cannot be private.
   */
  public MandateTemplateDetailActivity_ViewBinding(MandateTemplateDetailActivity target,
      View source) {
    this.target = target;

    // Holds the one view that is both stored in a field and given a click listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.templateNameET = Utils.findRequiredViewAsType(source, R.id.template_name, "field 'templateNameET'", EditText.class);
    target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.category_spinner, "field 'categorySpinner'", Spinner.class);
    target.debitButton = Utils.findRequiredViewAsType(source, R.id.debit_button, "field 'debitButton'", RadioButton.class);
    target.creditButton = Utils.findRequiredViewAsType(source, R.id.credit_button, "field 'creditButton'", RadioButton.class);
    target.recurringYesButton = Utils.findRequiredViewAsType(source, R.id.recurring_yes_button, "field 'recurringYesButton'", RadioButton.class);
    target.recurringNoButton = Utils.findRequiredViewAsType(source, R.id.recurring_no_button, "field 'recurringNoButton'", RadioButton.class);
    target.frequencySpinner = Utils.findRequiredViewAsType(source, R.id.frequency_spinner, "field 'frequencySpinner'", Spinner.class);
    target.customerRefYesButton = Utils.findRequiredViewAsType(source, R.id.customer_ref_yes_button, "field 'customerRefYesButton'", RadioButton.class);
    target.customerRefNoButton = Utils.findRequiredViewAsType(source, R.id.customer_ref_no_button, "field 'customerRefNoButton'", RadioButton.class);
    target.schemeRefYesButton = Utils.findRequiredViewAsType(source, R.id.scheme_ref_number_yes_button, "field 'schemeRefYesButton'", RadioButton.class);
    target.schemeRefNoButton = Utils.findRequiredViewAsType(source, R.id.scheme_ref_number_no_button, "field 'schemeRefNoButton'", RadioButton.class);
    target.debitTypeFixed = Utils.findRequiredViewAsType(source, R.id.debit_type_fixed, "field 'debitTypeFixed'", RadioButton.class);
    target.debitTypeMaximum = Utils.findRequiredViewAsType(source, R.id.debit_type_maximum, "field 'debitTypeMaximum'", RadioButton.class);
    // The create button is stored in createTemplateButton and also wired to
    // onCreateTemplateButtonClick. This mirrors both the @BindView and the @OnClick on that id.
    view = Utils.findRequiredView(source, R.id.create_template_button, "field 'createTemplateButton' and method 'onCreateTemplateButtonClick'");
    target.createTemplateButton = Utils.castView(view, R.id.create_template_button, "field 'createTemplateButton'", FloatingActionButton.class);
    createTemplateButtonView = view;
    // DebouncingOnClickListener ignores further taps until it re-enables itself on a later
    // main-thread pass, so a quick double tap runs the save handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every tap runs the same save path that the "SAVE TEMPLATE" dialog button uses.
        target.onCreateTemplateButtonClick();
      }
    });
    target.requestValidityET = Utils.findRequiredViewAsType(source, R.id.expire_in_days, "field 'requestValidityET'", EditText.class);
    target.accountTypeSpinner = Utils.findRequiredViewAsType(source, R.id.account_type_spinner, "field 'accountTypeSpinner'", Spinner.class);
    target.accountTypeChangeableLabelTV = Utils.findRequiredViewAsType(source, R.id.account_type_changeable_by_label, "field 'accountTypeChangeableLabelTV'", TextView.class);
    target.accountTypeChangeableGroup = Utils.findRequiredViewAsType(source, R.id.account_type_changeable_group, "field 'accountTypeChangeableGroup'", RadioGroup.class);
    target.accountTypeChangeableAgentButton = Utils.findRequiredViewAsType(source, R.id.account_type_changeable_agent, "field 'accountTypeChangeableAgentButton'", RadioButton.class);
    target.accountTypeChangeableAgentCustomerButton = Utils.findRequiredViewAsType(source, R.id.account_type_changeable_agent_and_user, "field 'accountTypeChangeableAgentCustomerButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    MandateTemplateDetailActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the old view tree.
    target.toolbar = null;
    target.templateNameET = null;
    target.categorySpinner = null;
    target.debitButton = null;
    target.creditButton = null;
    target.recurringYesButton = null;
    target.recurringNoButton = null;
    target.frequencySpinner = null;
    target.customerRefYesButton = null;
    target.customerRefNoButton = null;
    target.schemeRefYesButton = null;
    target.schemeRefNoButton = null;
    target.debitTypeFixed = null;
    target.debitTypeMaximum = null;
    target.createTemplateButton = null;
    target.requestValidityET = null;
    target.accountTypeSpinner = null;
    target.accountTypeChangeableLabelTV = null;
    target.accountTypeChangeableGroup = null;
    target.accountTypeChangeableAgentButton = null;
    target.accountTypeChangeableAgentCustomerButton = null;

    // The listener is removed last, through the saved view, because the target's own field is
    // already null by this point.
    createTemplateButtonView.setOnClickListener(null);
    createTemplateButtonView = null;
  }
}
