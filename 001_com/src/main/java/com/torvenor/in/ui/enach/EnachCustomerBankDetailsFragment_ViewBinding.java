/*
 * Fetches the bank spinner, the account number box and the account type spinner from the given
 * view and stores them on the fragment. Each lookup fails when its id is missing or the view has
 * another type. unbind clears the three fields and may run only once.
 */
package com.torvenor.in.ui.enach;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class EnachCustomerBankDetailsFragment_ViewBinding implements Unbinder {
  private EnachCustomerBankDetailsFragment target;

  public EnachCustomerBankDetailsFragment_ViewBinding(EnachCustomerBankDetailsFragment target, View source) {
    this.target = target;

    target.bankSpinner = Utils.findRequiredViewAsType(source, R.id.bank_spinner, "field 'bankSpinner'", Spinner.class);
    target.accountNumberET = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumberET'", EditText.class);
    target.accountTypeSpinner = Utils.findRequiredViewAsType(source, R.id.account_type_spinner, "field 'accountTypeSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    EnachCustomerBankDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A null target is how a second unbind call is detected.
    this.target = null;

    target.bankSpinner = null;
    target.accountNumberET = null;
    target.accountTypeSpinner = null;
  }
}
