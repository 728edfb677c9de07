/*
 * Connects an ElectronicSignActivity's view fields and three click handlers to views found under a
 * source view. The constructor looks up each view by id, casts it and stores it in the activity.
 * It also attaches debounced listeners that call onCloseClick, onAddSignClick and
 * onConfirmButtonClick. It keeps its own references to those three clickable views so that unbind
 * can detach their listeners later. unbind nulls every field the constructor set.
 */
package com.torvenor.in.ui.electronic_signature;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class ElectronicSignActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ElectronicSignActivity target;

  /**
   * Held only so unbind can remove the listener set on the close view.
   */
  private View closeView;

  private View addSignView;

  private View confirmView;

  public ElectronicSignActivity_ViewBinding(final ElectronicSignActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent, naming the field in the message, so layout
    // ids and fields must stay in step.
    target.container = Utils.findRequiredViewAsType(source, R.id.container_activity_electronic_sign, "field 'container'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", VerticalViewPager.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'closeButton' and method 'onCloseClick'");
    // castView throws if the view found under this id is not an ImageView.
    target.closeButton = Utils.castView(view, R.id.close, "field 'closeButton'", ImageView.class);
    closeView = view;
    // The anonymous listener holds the activity through target until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    target.pageNum = Utils.findRequiredViewAsType(source, R.id.page_num, "field 'pageNum'", TextView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_sign_button, "field 'addSignButton' and method 'onAddSignClick'");
    target.addSignButton = Utils.castView(view, R.id.add_sign_button, "field 'addSignButton'", TextView.class);
    addSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSignClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'onConfirmButtonClick'");
    target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmButtonClick();
      }
    });
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_sub_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ElectronicSignActivity target = this.target;
    // A second unbind call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.viewPager = null;
    target.closeButton = null;
    target.pageNum = null;
    target.fileName = null;
    target.addSignButton = null;
    target.confirmButton = null;
    target.fragmentContainer = null;

    // Removing the listeners drops their hold on the activity, so the views stop calling back into
    // it after unbind.
    closeView.setOnClickListener(null);
    closeView = null;
    addSignView.setOnClickListener(null);
    addSignView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
