/*
 * Finds the activity's views by id, assigns them to its fields and wires the clickable ones to its
 * click methods. The constructor performs every lookup at once and fails on any missing view, and
 * it keeps the clickable views so that unbind can detach their listeners. unbind may run only
 * once, after which the activity's fields are null.
 */
package com.torvenor.in.ui.sign.request;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class RequestSignActivity_ViewBinding implements Unbinder {
  private RequestSignActivity target;

  /**
   * These five views are kept only so unbind can remove their click listeners.
   */
  private View addSignersView;

  private View allSignByDateView;

  private View allSignByCheckboxView;

  private View signingOrderView;

  private View sendRequestView;

  /**
   * Each findRequired call throws if the id is absent from source, naming the field or method in
   * the message, so a layout missing any of these views fails at bind time.
   */
  public RequestSignActivity_ViewBinding(final RequestSignActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.signers_recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_signers_button, "field 'addSignersButton' and method 'onAddSignersClick'");
    target.addSignersButton = Utils.castView(view, R.id.add_signers_button, "field 'addSignersButton'", TextView.class);
    addSignersView = view;
    // DebouncingOnClickListener filters rapid repeated taps before doClick forwards to
    // onAddSignersClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSignersClick();
      }
    });
    target.documentName = Utils.findRequiredViewAsType(source, R.id.document_name, "field 'documentName'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.all_sign_by_date_button, "field 'allSignByDateButton' and method 'onAllSignByDateButtonClick'");
    target.allSignByDateButton = Utils.castView(view, R.id.all_sign_by_date_button, "field 'allSignByDateButton'", ImageView.class);
    allSignByDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllSignByDateButtonClick();
      }
    });
    target.allSignByDate = Utils.findRequiredViewAsType(source, R.id.all_sign_by_date, "field 'allSignByDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.all_sign_by_checkbox, "field 'allSignByCheckbox' and method 'onAllSignByCheckBoxClick'");
    target.allSignByCheckbox = Utils.castView(view, R.id.all_sign_by_checkbox, "field 'allSignByCheckbox'", CheckBox.class);
    allSignByCheckboxView = view;
    // The checkbox's click fires after its checked state has toggled, so onAllSignByCheckBoxClick
    // reads the new value.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllSignByCheckBoxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signing_order_checkbox, "field 'signingOrderCheckbox' and method 'onSigningOrderCheckBoxClick'");
    target.signingOrderCheckbox = Utils.castView(view, R.id.signing_order_checkbox, "field 'signingOrderCheckbox'", CheckBox.class);
    signingOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSigningOrderCheckBoxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_request_button, "field 'sendRequestButton' and method 'onSendRequestButtonClick'");
    target.sendRequestButton = Utils.castView(view, R.id.send_request_button, "field 'sendRequestButton'", FloatingActionButton.class);
    sendRequestView = view;
    // A debounced tap on the send button starts onSendRequestButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendRequestButtonClick();
      }
    });
    target.hintLayout = Utils.findRequiredViewAsType(source, R.id.hint_layout, "field 'hintLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RequestSignActivity target = this.target;
    // A second unbind throws because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.addSignersButton = null;
    target.documentName = null;
    target.toolbar = null;
    target.allSignByDateButton = null;
    target.allSignByDate = null;
    target.allSignByCheckbox = null;
    target.signingOrderCheckbox = null;
    target.sendRequestButton = null;
    target.hintLayout = null;

    // Removing the listeners stops the views from calling back into the activity once it is
    // unbound.
    addSignersView.setOnClickListener(null);
    addSignersView = null;
    allSignByDateView.setOnClickListener(null);
    allSignByDateView = null;
    allSignByCheckboxView.setOnClickListener(null);
    allSignByCheckboxView = null;
    signingOrderView.setOnClickListener(null);
    signingOrderView = null;
    sendRequestView.setOnClickListener(null);
    sendRequestView = null;
  }
}
