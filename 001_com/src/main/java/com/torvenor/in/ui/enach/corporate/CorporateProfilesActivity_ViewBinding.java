/*
 * Binds CorporateProfilesActivity's eight view fields and its two button handlers to the activity
 * layout, and clears them in unbind. Every lookup is required, so a layout missing any of these
 * ids fails at bind time.
 */
package com.torvenor.in.ui.enach.corporate;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class CorporateProfilesActivity_ViewBinding implements Unbinder {
  private CorporateProfilesActivity target;

  /**
   * The two buttons have click handlers but no fields, so only their views are kept, for unbind to
   * detach.
   */
  private View newProfileButtonView;

  private View saveButtonView;

  public CorporateProfilesActivity_ViewBinding(final CorporateProfilesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.profilesList = Utils.findRequiredViewAsType(source, R.id.profiles_list, "field 'profilesList'", ListView.class);
    target.profileNameET = Utils.findRequiredViewAsType(source, R.id.config_profile_name, "field 'profileNameET'", EditText.class);
    target.bankSpinner = Utils.findRequiredViewAsType(source, R.id.bank_spinner, "field 'bankSpinner'", Spinner.class);
    target.ifscCodeET = Utils.findRequiredViewAsType(source, R.id.ifsc_code, "field 'ifscCodeET'", EditText.class);
    target.loginIdET = Utils.findRequiredViewAsType(source, R.id.login_id, "field 'loginIdET'", EditText.class);
    target.utilityCodeET = Utils.findRequiredViewAsType(source, R.id.utility_code, "field 'utilityCodeET'", EditText.class);
    target.integrationIdET = Utils.findRequiredViewAsType(source, R.id.bank_integration_id, "field 'integrationIdET'", EditText.class);
    newProfileButtonView = Utils.findRequiredView(source, R.id.new_profile_button, "method 'onNewProfileClick'");
    newProfileButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewProfileClick();
      }
    });
    saveButtonView = Utils.findRequiredView(source, R.id.save_button, "method 'onSaveClick'");
    // Debounced, so a fast double tap on Save sends one save instead of two.
    saveButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    CorporateProfilesActivity target = this.target;
    // Guards against a second unbind; target is nulled first so the clearing cannot run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.profilesList = null;
    target.profileNameET = null;
    target.bankSpinner = null;
    target.ifscCodeET = null;
    target.loginIdET = null;
    target.utilityCodeET = null;
    target.integrationIdET = null;

    // Detaching the listeners drops the views' references to the activity, which they held through
    // target.
    newProfileButtonView.setOnClickListener(null);
    newProfileButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
