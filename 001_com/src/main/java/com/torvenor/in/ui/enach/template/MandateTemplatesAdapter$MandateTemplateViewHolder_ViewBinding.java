/*
 * ButterKnife binding for one list row: the constructor stores the row's TextView in the view
 * holder's templateName, and unbind nulls it again. unbind is single-use: once target is cleared,
 * a second call throws IllegalStateException.
 */
package com.torvenor.in.ui.enach.template;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class MandateTemplatesAdapter$MandateTemplateViewHolder_ViewBinding implements Unbinder {
  private MandateTemplatesAdapter.MandateTemplateViewHolder target;

  public MandateTemplatesAdapter$MandateTemplateViewHolder_ViewBinding(
      MandateTemplatesAdapter.MandateTemplateViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no mandate_template_list_item view, or if that view is not a
    // TextView.
    target.templateName = Utils.findRequiredViewAsType(source, R.id.mandate_template_list_item, "field 'templateName'", TextView.class);
  }

  @Override
  public void unbind() {
    MandateTemplatesAdapter.MandateTemplateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.templateName = null;
  }
}
