/*
 * Connects the five EditText fields of EnachCustomerDetailsFragment to views looked up by id in
 * its inflated layout, and clears them again on unbind. Construction needs every id to be present
 * with an EditText behind it, and unbind may run only once.
 */
package com.torvenor.in.ui.enach;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class EnachCustomerDetailsFragment_ViewBinding implements Unbinder {
  private EnachCustomerDetailsFragment target;

  public EnachCustomerDetailsFragment_ViewBinding(EnachCustomerDetailsFragment target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not an EditText.
    target.nameET = Utils.findRequiredViewAsType(source, R.id.field_1, "field 'nameET'", EditText.class);
    target.mobileNumberET = Utils.findRequiredViewAsType(source, R.id.field_2, "field 'mobileNumberET'", EditText.class);
    target.emailET = Utils.findRequiredViewAsType(source, R.id.field_3, "field 'emailET'", EditText.class);
    target.aadhaarET = Utils.findRequiredViewAsType(source, R.id.field_4, "field 'aadhaarET'", EditText.class);
    target.panET = Utils.findRequiredViewAsType(source, R.id.field_5, "field 'panET'", EditText.class);
  }

  @Override
  public void unbind() {
    EnachCustomerDetailsFragment target = this.target;
    // target is nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameET = null;
    target.mobileNumberET = null;
    target.emailET = null;
    target.aadhaarET = null;
    target.panET = null;
  }
}
