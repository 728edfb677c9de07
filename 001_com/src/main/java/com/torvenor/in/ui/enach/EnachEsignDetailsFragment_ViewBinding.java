/*
 * Assigns the five views EnachEsignDetailsFragment uses from ids in its layout and nulls them on
 * unbind: the signer and validity EditTexts, the send-link CheckBox, the message EditText and the
 * TextInputLayout around validity. Each id must exist and match its type, or construction throws
 * an exception naming the field.
 */
package com.torvenor.in.ui.enach;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;
import com.google.android.material.textfield.TextInputLayout;

public class EnachEsignDetailsFragment_ViewBinding implements Unbinder {
  private EnachEsignDetailsFragment target;

  public EnachEsignDetailsFragment_ViewBinding(EnachEsignDetailsFragment target, View source) {
    this.target = target;

    target.eSignFromET = Utils.findRequiredViewAsType(source, R.id.field_1, "field 'eSignFromET'", EditText.class);
    target.eSignRequestValidityET = Utils.findRequiredViewAsType(source, R.id.field_2, "field 'eSignRequestValidityET'", EditText.class);
    target.sendLinkCheckBox = Utils.findRequiredViewAsType(source, R.id.send_link_check_box, "field 'sendLinkCheckBox'", CheckBox.class);
    target.messageET = Utils.findRequiredViewAsType(source, R.id.comment, "field 'messageET'", EditText.class);
    // This Material TextInputLayout holds the hint that refreshWithTemplate changes.
    target.requestValidityInputText = Utils.findRequiredViewAsType(source, R.id.request_validity_input_text, "field 'requestValidityInputText'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    EnachEsignDetailsFragment target = this.target;
    // Only one unbind is allowed, and nulling target marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eSignFromET = null;
    target.eSignRequestValidityET = null;
    target.sendLinkCheckBox = null;
    target.messageET = null;
    target.requestValidityInputText = null;
  }
}
