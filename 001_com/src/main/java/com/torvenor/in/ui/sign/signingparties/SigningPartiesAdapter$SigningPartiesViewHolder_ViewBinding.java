package com.torvenor.in.ui.sign.signingparties;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.torvenor.in.R;

public class SigningPartiesAdapter$SigningPartiesViewHolder_ViewBinding implements Unbinder {
  private SigningPartiesAdapter.SigningPartiesViewHolder target;

  public SigningPartiesAdapter$SigningPartiesViewHolder_ViewBinding(
      SigningPartiesAdapter.SigningPartiesViewHolder target, View source) {
    this.target = target;

    target.name = b_2.a(source, R.id.tv_name, "field 'name'", TextView.class);
    target.email = b_2.a(source, R.id.tv_email, "field 'email'", TextView.class);
    target.status = b_2.a(source, R.id.sign_status, "field 'status'", TextView.class);
    target.signStatusImage = b_2.a(source, R.id.sign_item_image, "field 'signStatusImage'", ImageView.class);
  }
}
