/*
 * Binds the five view fields of SignersAdapter's row holder through ButterKnife and clears them
 * again in unbind. The row layout ids used are file_name for the signer, bank_name for the sign-by
 * date and status for its sub-text; each lookup is required. The constructor runs from
 * SignersViewHolder's ButterKnife.bind call, so every field is set before any row is bound.
 */
package com.torvenor.in.ui.sign.request.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class SignersAdapter$SignersViewHolder_ViewBinding implements Unbinder {
  private SignersAdapter.SignersViewHolder target;

  public SignersAdapter$SignersViewHolder_ViewBinding(SignersAdapter.SignersViewHolder target,
      View source) {
    this.target = target;

    // Every lookup throws when item_signers_list lacks the id or the view has a different type.
    target.signer = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'signer'", TextView.class);
    target.signByDate = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'signByDate'", TextView.class);
    target.draftItemImage = Utils.findRequiredViewAsType(source, R.id.draft_item_image, "field 'draftItemImage'", ImageView.class);
    target.dateButton = Utils.findRequiredViewAsType(source, R.id.date_button, "field 'dateButton'", ImageView.class);
    target.signBySubText = Utils.findRequiredViewAsType(source, R.id.status, "field 'signBySubText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignersAdapter.SignersViewHolder target = this.target;
    // A second unbind fails here, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signer = null;
    target.signByDate = null;
    target.draftItemImage = null;
    target.dateButton = null;
    target.signBySubText = null;
  }
}
