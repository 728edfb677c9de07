/*
 * Binds the fragment's views from the inflated layout. The constructor looks up each view by id,
 * casts it and stores it in the fragment's fields, and it wires the continue button to
 * onContinueButtonClick. unbind clears those fields and the click listener, and it may run only
 * once.
 */
package com.torvenor.in.ui.sign.selfsign.aadhaar;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class EnterAadhaarFragment_ViewBinding implements Unbinder {
  private EnterAadhaarFragment target;

  private View continueView;

  public EnterAadhaarFragment_ViewBinding(EnterAadhaarFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the description string
    // names the field in that error.
    target.aadhaarFirst = Utils.findRequiredViewAsType(source, R.id.et_first, "field 'aadhaarFirst'", EditText.class);
    target.aadhaarSecond = Utils.findRequiredViewAsType(source, R.id.et_second, "field 'aadhaarSecond'", EditText.class);
    target.aadhaarThird = Utils.findRequiredViewAsType(source, R.id.et_third, "field 'aadhaarThird'", EditText.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'onContinueButtonClick'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    // Kept so unbind can still reach the button to clear its listener after the fragment's fields
    // are nulled.
    continueView = view;
    // The debouncing listener filters rapid repeat clicks, so one burst of taps sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueButtonClick();
      }
    });
    target.uidaiLink = Utils.findRequiredViewAsType(source, R.id.uidai_link, "field 'uidaiLink'", TextView.class);
  }

  @Override
  public void unbind() {
    EnterAadhaarFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aadhaarFirst = null;
    target.aadhaarSecond = null;
    target.aadhaarThird = null;
    target.continueButton = null;
    target.uidaiLink = null;

    continueView.setOnClickListener(null);
    continueView = null;
  }

}
