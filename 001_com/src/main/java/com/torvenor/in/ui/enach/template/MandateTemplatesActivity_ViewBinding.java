/*
 * ButterKnife binding for the templates activity. The constructor finds four views in the inflated
 * layout, stores them in the activity's fields and wires the new-template button to
 * onNewTemplateButtonClick. unbind nulls those fields and removes the click listener. Each
 * findRequired call throws if the id is missing or the view has the wrong type, and its
 * description string names the field in that error.
 */
package com.torvenor.in.ui.enach.template;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MandateTemplatesActivity_ViewBinding implements Unbinder {
  private MandateTemplatesActivity target;

  /**
   * Kept only so that unbind can detach the click listener it set.
   */
  private View newTemplateButtonView;

  public MandateTemplatesActivity_ViewBinding(final MandateTemplatesActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mandate_templates_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.new_template_button, "field 'newTemplateButton' and method 'onNewTemplateButtonClick'");
    target.newTemplateButton = Utils.castView(view, R.id.new_template_button, "field 'newTemplateButton'", FloatingActionButton.class);
    newTemplateButtonView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been processed, so a quick double tap starts the detail screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewTemplateButtonClick();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MandateTemplatesActivity target = this.target;
    // unbind can run only once. It nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.newTemplateButton = null;
    target.toolbar = null;
    target.messageLayout = null;

    newTemplateButtonView.setOnClickListener(null);
    newTemplateButtonView = null;
  }
}
