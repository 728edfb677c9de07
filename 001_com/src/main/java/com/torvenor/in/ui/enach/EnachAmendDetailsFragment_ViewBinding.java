/*
 * Looks up the amendment page's mandate id box and reason box in the given view and assigns them
 * to the fragment. unbind clears both fields and throws IllegalStateException if it is called a
 * second time.
 */
package com.torvenor.in.ui.enach;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class EnachAmendDetailsFragment_ViewBinding implements Unbinder {
  private EnachAmendDetailsFragment target;

  public EnachAmendDetailsFragment_ViewBinding(EnachAmendDetailsFragment target, View source) {
    this.target = target;

    target.mandateIdET = Utils.findRequiredViewAsType(source, R.id.original_mandate_id, "field 'mandateIdET'", EditText.class);
    target.reasonET = Utils.findRequiredViewAsType(source, R.id.amendment_reason, "field 'reasonET'", EditText.class);
  }

  @Override
  public void unbind() {
    EnachAmendDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets a later unbind call detect the repeat.
    this.target = null;

    target.mandateIdET = null;
    target.reasonET = null;
  }
}
