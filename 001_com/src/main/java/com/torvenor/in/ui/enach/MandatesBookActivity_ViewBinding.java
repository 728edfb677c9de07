/*
 * Connects MandatesBookActivity's annotated fields and click handlers to the views of its layout,
 * and undoes this in unbind. The constructor looks up each id in the source view and fails if any
 * is missing. It keeps every clicked view so that unbind can remove its listener, and unbind may
 * run only once.
 */
package com.torvenor.in.ui.enach;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class MandatesBookActivity_ViewBinding implements Unbinder {
  private MandatesBookActivity target;

  private View showButtonView;

  private View previousButtonView;

  private View nextButtonView;

  private View searchButtonView;

  /**
   * ButterKnife.bind(this) in the activity creates this after setContentView, so every id below
   * must be in that layout.
   */
  public MandatesBookActivity_ViewBinding(final MandatesBookActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchET = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchET'", EditText.class);
    target.statusSpinner = Utils.findRequiredViewAsType(source, R.id.status_spinner, "field 'statusSpinner'", Spinner.class);
    target.mandatesList = Utils.findRequiredViewAsType(source, R.id.mandates_list, "field 'mandatesList'", ListView.class);
    target.pageNumber = Utils.findRequiredViewAsType(source, R.id.page_number, "field 'pageNumber'", TextView.class);
    // Show and Search have a click handler but no field, so only the view is kept, for unbind.
    showButtonView = Utils.findRequiredView(source, R.id.show_button, "method 'onShowClick'");
    // The debouncing listener ignores a quick repeat tap, so one tap yields one fetch.
    showButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowClick();
      }
    });
    // Previous and Next are both fields and click targets: one lookup feeds both the typed field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.previous_button, "field 'previousButton' and method 'onPreviousClick'");
    target.previousButton = Utils.castView(view, R.id.previous_button, "field 'previousButton'", Button.class);
    previousButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviousClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onNextClick'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    searchButtonView = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchClick'");
    searchButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClick();
      }
    });
  }

  @Override
  public void unbind() {
    MandatesBookActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchET = null;
    target.statusSpinner = null;
    target.mandatesList = null;
    target.previousButton = null;
    target.nextButton = null;
    target.pageNumber = null;

    // Removing the listeners stops the views from referencing the activity through target.
    showButtonView.setOnClickListener(null);
    showButtonView = null;
    previousButtonView.setOnClickListener(null);
    previousButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
