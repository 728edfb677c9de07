/*
 * Connects a PaymentOptionFragment's fields and its buy-button click to the inflated views. The
 * constructor looks up each view by id, failing if one is missing or of the wrong type. It keeps
 * the button so that unbind can detach the click listener. unbind nulls every bound field and the
 * listener once; a second call throws.
 */
package com.torvenor.in.ui.payment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class PaymentOptionFragment_ViewBinding implements Unbinder {
  private PaymentOptionFragment target;

  /**
   * Held apart from the target's field, so the listener can still be removed after the target is
   * cleared.
   */
  private View buyButtonView;

  public PaymentOptionFragment_ViewBinding(final PaymentOptionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buy_button, "field 'buyButton' and method 'onBuyButtonClick'");
    target.buyButton = Utils.castView(view, R.id.buy_button, "field 'buyButton'", Button.class);
    buyButtonView = view;
    // Debounced, so rapid repeat taps on the button are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyButtonClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.planPrice = Utils.findRequiredViewAsType(source, R.id.plan_price, "field 'planPrice'", TextView.class);
    target.storage = Utils.findRequiredViewAsType(source, R.id.storage, "field 'storage'", TextView.class);
    target.signTypes = Utils.findRequiredViewAsType(source, R.id.sign_types, "field 'signTypes'", TextView.class);
    target.channels = Utils.findRequiredViewAsType(source, R.id.channels, "field 'channels'", TextView.class);
    target.credits = Utils.findRequiredViewAsType(source, R.id.credits, "field 'credits'", TextView.class);
    target.electronicCredits = Utils.findRequiredViewAsType(source, R.id.electronic_credits, "field 'electronicCredits'", TextView.class);
    target.txt_validity = Utils.findRequiredViewAsType(source, R.id.txt_validity, "field 'txt_validity'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentOptionFragment target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyButton = null;
    target.title = null;
    target.planPrice = null;
    target.storage = null;
    target.signTypes = null;
    target.channels = null;
    target.credits = null;
    target.electronicCredits = null;
    target.txt_validity = null;

    // Detaching the listener stops a late tap from calling into a fragment whose fields are
    // already null.
    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
  }
}
