/*
 * Wires AuthenticateActivity's views and click handlers: the constructor finds each view by id in
 * the source view, assigns the activity's fields and attaches listeners that call its handler
 * methods, and unbind undoes all of this. Bound fields can be read only after the constructor has
 * run, and unbind may run only once.
 */
package com.torvenor.in.ui.authenticate;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;
import com.torvenor.in.utility.GoogleSignInButton;

public class AuthenticateActivity_ViewBinding implements Unbinder {
  private AuthenticateActivity target;

  private View googleButtonView;

  private View fabView;

  private View resetPasswordView;

  private View loginButtonView;

  /**
   * Each required lookup throws when its id is missing from the layout, and the quoted text names
   * the field or method in the message.
   */
  public AuthenticateActivity_ViewBinding(final AuthenticateActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.google_button, "field 'googleButton' and method 'onGoogleButtonClick'");
    target.googleButton = Utils.castView(view, R.id.google_button, "field 'googleButton'", GoogleSignInButton.class);
    googleButtonView = view;
    // Debouncing listeners drop repeat clicks in quick succession, so a fast double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleButtonClick();
      }
    });
    target.identifierET = Utils.findRequiredViewAsType(source, R.id.identifier, "field 'identifierET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", Button.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_reset_password, "field 'txt_reset_password' and method 'onResetClick'");
    target.txt_reset_password = Utils.castView(view, R.id.txt_reset_password, "field 'txt_reset_password'", TextView.class);
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick();
      }
    });
    target.auth_layout = Utils.findRequiredViewAsType(source, R.id.auth_layout, "field 'auth_layout'", RelativeLayout.class);
    // The login button is kept only for its click listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginButtonClick'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    AuthenticateActivity target = this.target;
    // A second unbind throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.googleButton = null;
    target.identifierET = null;
    target.fab = null;
    target.container = null;
    target.txt_reset_password = null;
    target.auth_layout = null;

    // Listeners are removed from the kept views so they stop referring to the activity after
    // unbinding.
    googleButtonView.setOnClickListener(null);
    googleButtonView = null;
    fabView.setOnClickListener(null);
    fabView = null;
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
