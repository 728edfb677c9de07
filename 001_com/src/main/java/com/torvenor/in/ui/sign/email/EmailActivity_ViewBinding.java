/*
 * Connects EmailActivity's layout views to its fields and click handlers, and disconnects them in
 * unbind. The constructor looks up each view by id under source. A view that is missing or of the
 * wrong type makes the lookup throw, and the quoted description appears in the error. The three
 * clickable views are also kept in this object so unbind can detach their listeners. unbind clears
 * every field on the activity and may run only once.
 */
package com.torvenor.in.ui.sign.email;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class EmailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private EmailActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View closeButtonView;

  private View signWithinLayoutView;

  private View sendButtonView;

  public EmailActivity_ViewBinding(final EmailActivity target, View source) {
    this.target = target;

    View view;
    target.fileNameTV = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileNameTV'", TextView.class);
    // The description names both the field and the click method, so a failed lookup reports both.
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onCloseClick'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageView.class);
    closeButtonView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls onCloseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    target.emailAddressesET = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'emailAddressesET'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.sign_within_layout, "field 'signWithinLayout' and method 'onSignWithinClick'");
    target.signWithinLayout = Utils.castView(view, R.id.sign_within_layout, "field 'signWithinLayout'", RelativeLayout.class);
    signWithinLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignWithinClick();
      }
    });
    target.commentET = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onSendClick'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", Button.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
    target.daysTV = Utils.findRequiredViewAsType(source, R.id.days, "field 'daysTV'", TextView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTV'", TextView.class);
    target.aadhaarButton = Utils.findRequiredViewAsType(source, R.id.radio_aadhaar, "field 'aadhaarButton'", RadioButton.class);
    target.electronicButton = Utils.findRequiredViewAsType(source, R.id.radio_electronic, "field 'electronicButton'", RadioButton.class);
    target.signUsingButtonGroup = Utils.findRequiredViewAsType(source, R.id.sign_using_button_group, "field 'signUsingButtonGroup'", RadioGroup.class);
    target.signUsingLayout = Utils.findRequiredViewAsType(source, R.id.sign_using_layout, "field 'signUsingLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EmailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no references to the released views.
    target.fileNameTV = null;
    target.closeButton = null;
    target.emailAddressesET = null;
    target.signWithinLayout = null;
    target.commentET = null;
    target.sendButton = null;
    target.daysTV = null;
    target.titleTV = null;
    target.aadhaarButton = null;
    target.electronicButton = null;
    target.signUsingButtonGroup = null;
    target.signUsingLayout = null;

    // Removing the listeners ensures the views no longer hold the anonymous listeners, which
    // capture target.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    signWithinLayoutView.setOnClickListener(null);
    signWithinLayoutView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
