/*
 * Connects a signing-party row's four annotated fields to views inside the inflated item layout,
 * and clears them again. The constructor casts each found view to its field type, and unbind nulls
 * the same fields. A missing id or a wrong view type makes findRequiredViewAsType throw while the
 * row is being created.
 */
package com.torvenor.in.ui.sign.signingparties;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class SigningPartiesAdapter$SigningPartiesViewHolder_ViewBinding implements Unbinder {
  private SigningPartiesAdapter.SigningPartiesViewHolder target;

  public SigningPartiesAdapter$SigningPartiesViewHolder_ViewBinding(
      SigningPartiesAdapter.SigningPartiesViewHolder target, View source) {
    this.target = target;

    // Lookups use the row's own view, so ids resolve only within signing_parties_item and not in
    // the activity.
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'email'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.sign_status, "field 'status'", TextView.class);
    target.signStatusImage = Utils.findRequiredViewAsType(source, R.id.sign_item_image, "field 'signStatusImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    SigningPartiesAdapter.SigningPartiesViewHolder target = this.target;
    // Clearing target before the field nulls means a repeated unbind is caught by this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.status = null;
    target.signStatusImage = null;
  }
}
