/*
 * Assigns the cancellation page's mandate id box and reason spinner from the given view, failing
 * if either id is absent or belongs to another view type. unbind nulls both fields and throws
 * IllegalStateException on a repeat call.
 */
package com.torvenor.in.ui.enach;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class EnachCancelDetailsFragment_ViewBinding implements Unbinder {
  private EnachCancelDetailsFragment target;

  public EnachCancelDetailsFragment_ViewBinding(EnachCancelDetailsFragment target, View source) {
    this.target = target;

    target.mandateIdET = Utils.findRequiredViewAsType(source, R.id.original_mandate_id, "field 'mandateIdET'", EditText.class);
    target.reasonSpinner = Utils.findRequiredViewAsType(source, R.id.cancellation_reason_spinner, "field 'reasonSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    EnachCancelDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first is the marker that a second unbind checks.
    this.target = null;

    target.mandateIdET = null;
    target.reasonSpinner = null;
  }
}
