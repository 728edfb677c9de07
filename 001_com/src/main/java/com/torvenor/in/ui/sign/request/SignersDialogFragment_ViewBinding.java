/*
 * Binds SignersDialogFragment's views and clicks for ButterKnife. The constructor finds the
 * identifier field and both buttons in the inflated view, stores them in the fragment's fields and
 * routes the button clicks to onAddClick and onCancelClick. unbind undoes this by clearing those
 * fields and detaching the listeners, and it may run only once per binding.
 */
package com.torvenor.in.ui.sign.request;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class SignersDialogFragment_ViewBinding implements Unbinder {
  private SignersDialogFragment target;

  /**
   * The button views are kept here so unbind can remove their click listeners once the fragment's
   * fields have been cleared.
   */
  private View addButtonView;

  private View cancelButtonView;

  public SignersDialogFragment_ViewBinding(final SignersDialogFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when the id is missing from the layout or the view has
    // the wrong type; the quoted text goes into that error message.
    target.signerIdentifierET = Utils.findRequiredViewAsType(source, R.id.signer_identifier, "field 'signerIdentifierET'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.add_button, "field 'addButton' and method 'onAddClick'");
    target.addButton = Utils.castView(view, R.id.add_button, "field 'addButton'", TextView.class);
    addButtonView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap on Add calls onAddClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", TextView.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignersDialogFragment target = this.target;
    // Clearing target first means a second unbind throws here instead of touching fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signerIdentifierET = null;
    target.addButton = null;
    target.cancelButton = null;

    addButtonView.setOnClickListener(null);
    addButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
