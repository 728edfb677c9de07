/*
 * Connects the activity's annotated fields to views in its layout, and later clears them. The
 * constructor looks up each id in source and casts it to the field's type. unbind nulls the same
 * four fields. findRequiredViewAsType throws when an id is missing or has the wrong type, so the
 * layout must contain all four ids.
 */
package com.torvenor.in.ui.sign.signingparties;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class SigningPartiesActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as spent.
   */
  private SigningPartiesActivity target;

  public SigningPartiesActivity_ViewBinding(SigningPartiesActivity target, View source) {
    this.target = target;

    // The quoted field description is used only in the error message when the view cannot be found
    // or cast.
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.requestTime = Utils.findRequiredViewAsType(source, R.id.request_time, "field 'requestTime'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.signing_parties_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SigningPartiesActivity target = this.target;
    // target was cleared by the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileName = null;
    target.requestTime = null;
    target.recyclerView = null;
    target.toolbar = null;
  }
}
