/*
 * Binds the views of an EnachActivity layout to the activity's fields and routes taps on the back
 * and next buttons to onBackButtonClick and onNextButtonClick through debouncing listeners. The
 * constructor looks up each view in the given source view and fails when a required id is missing
 * or has the wrong type. unbind may run only once: it clears every bound field and both click
 * listeners, and a second call throws IllegalStateException because target is already null.
 */
package com.torvenor.in.ui.enach;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;
import com.torvenor.in.ui.enach.custom.CustomViewPager;

public class EnachActivity_ViewBinding implements Unbinder {
  private EnachActivity target;

  /**
   * Kept so that unbind can detach the click listener from this exact view once the activity field
   * has been cleared.
   */
  private View backButtonView;

  private View nextButtonView;

  public EnachActivity_ViewBinding(final EnachActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.templateLabel = Utils.findRequiredViewAsType(source, R.id.template_label, "field 'templateLabel'", TextView.class);
    target.templateSpinner = Utils.findRequiredViewAsType(source, R.id.template_spinner, "field 'templateSpinner'", Spinner.class);
    target.profileSpinner = Utils.findRequiredViewAsType(source, R.id.corporate_profile_spinner, "field 'profileSpinner'", Spinner.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onNextButtonClick'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextButtonClick();
      }
    });
    target.pageNumber = Utils.findRequiredViewAsType(source, R.id.page_number, "field 'pageNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    EnachActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else marks the binding as cleared, which is what makes a
    // repeated unbind throw.
    this.target = null;

    target.toolbar = null;
    target.templateLabel = null;
    target.templateSpinner = null;
    target.profileSpinner = null;
    target.viewPager = null;
    target.backButton = null;
    target.nextButton = null;
    target.pageNumber = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
