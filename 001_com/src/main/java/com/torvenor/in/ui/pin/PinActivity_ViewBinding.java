/*
 * Connects PinActivity's view fields and click handlers to the views of its layout, and undoes
 * that on unbind. The constructor looks up each view by id under source, writes it into the
 * activity's field, and for the delete and digit buttons installs a listener that calls
 * onDeleteClick or onButtonClick. Those button views are also kept here so unbind can detach their
 * listeners. unbind nulls every bound field and listener and may run only once per binding.
 */
package com.torvenor.in.ui.pin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class PinActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null target marks the binding as already
   * released.
   */
  private PinActivity target;

    /**
     * Kept only so unbind can remove the click listener set on this view.
     */
    private View deleteButtonView;

    /**
     * One field per digit button, kept for the same reason as deleteButtonView.
     */
    private View button0View;

      private View button1View;

    private View button2View;

    private View button3View;

    private View button4View;

    private View button5View;

    private View button6View;

    private View button7View;

    private View button8View;

    private View button9View;

  /**
   * Every id must exist under source with the expected type, or the lookup fails with a message
   * naming the field.
   */
  public PinActivity_ViewBinding(PinActivity target, View source) {
    this.target = target;

      // The quoted description names the field for the failure message if the view is missing or
      // of the wrong type.
      target.title = Utils.findRequiredViewAsType(source, R.id.titleBox, "field 'title'", TextView.class);
      target.statusMessage =
        Utils.findRequiredViewAsType(source, R.id.statusMessage, "field 'statusMessage'", TextView.class);
    // One local is reused for each clickable view: found, cast into the field, stored for unbind,
    // then given its listener.
    View view;
    // Found as a plain View first because the same view serves both the field and the click
    // method, as the message says.
    view = Utils.findRequiredView(source, R.id.buttonDeleteBack, "field 'deleteButton' and method 'onDeleteClick'");
    // castView checks that the found view is a Button before it is assigned.
    target.deleteButton = Utils.castView(view, R.id.buttonDeleteBack, "field 'deleteButton'", Button.class);
    this.deleteButtonView = view;
    // The listener captures the constructor's target parameter, so clicks reach the activity
    // through it rather than through this.target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
      // The PIN boxes have no click handler, so they are only found and assigned.
      target.pinBox0 = Utils.findRequiredViewAsType(source, R.id.pinBox0, "field 'pinBox0'", TextView.class);
      target.pinBox1 = Utils.findRequiredViewAsType(source, R.id.pinBox1, "field 'pinBox1'", TextView.class);
      target.pinBox2 = Utils.findRequiredViewAsType(source, R.id.pinBox2, "field 'pinBox2'", TextView.class);
      target.pinBox3 = Utils.findRequiredViewAsType(source, R.id.pinBox3, "field 'pinBox3'", TextView.class);
    // All ten digit buttons route to the same onButtonClick; only the id and the field differ.
    view = Utils.findRequiredView(source, R.id.button0, "field 'button0' and method 'onButtonClick'");
    target.button0 = Utils.castView(view, R.id.button0, "field 'button0'", Button.class);
    this.button0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, which onButtonClick casts to Button to read its digit
        // label.
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button1, "field 'button1' and method 'onButtonClick'");
    target.button1 = Utils.castView(view, R.id.button1, "field 'button1'", Button.class);
    this.button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'onButtonClick'");
    target.button2 = Utils.castView(view, R.id.button2, "field 'button2'", Button.class);
    this.button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "field 'button3' and method 'onButtonClick'");
    target.button3 = Utils.castView(view, R.id.button3, "field 'button3'", Button.class);
    this.button3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button4, "field 'button4' and method 'onButtonClick'");
    target.button4 = Utils.castView(view, R.id.button4, "field 'button4'", Button.class);
    this.button4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button5, "field 'button5' and method 'onButtonClick'");
    target.button5 = Utils.castView(view, R.id.button5, "field 'button5'", Button.class);
    this.button5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button6, "field 'button6' and method 'onButtonClick'");
    target.button6 = Utils.castView(view, R.id.button6, "field 'button6'", Button.class);
    this.button6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button7, "field 'button7' and method 'onButtonClick'");
    target.button7 = Utils.castView(view, R.id.button7, "field 'button7'", Button.class);
    this.button7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button8, "field 'button8' and method 'onButtonClick'");
    target.button8 = Utils.castView(view, R.id.button8, "field 'button8'", Button.class);
    this.button8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button9, "field 'button9' and method 'onButtonClick'");
    target.button9 = Utils.castView(view, R.id.button9, "field 'button9'", Button.class);
    this.button9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  /**
   * Releases the activity's views and listeners; a second call throws because the first one nulls
   * target.
   */
  @Override
  public void unbind() {
    PinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeat call fail at the check above instead of
    // clearing fields again.
    this.target = null;

    // Nulls each view field the constructor set on the activity.
    target.title = null;
    target.statusMessage = null;
    target.deleteButton = null;
    target.pinBox0 = null;
    target.pinBox1 = null;
    target.pinBox2 = null;
    target.pinBox3 = null;
    target.button0 = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.button5 = null;
    target.button6 = null;
    target.button7 = null;
    target.button8 = null;
    target.button9 = null;

    ((View) this.deleteButtonView).setOnClickListener(null);
    // With its listener removed, the stored view reference is dropped too; the same pair repeats
    // for each digit button.
    this.deleteButtonView = null;
    ((View) this.button0View).setOnClickListener(null);
    this.button0View = null;
    ((View) this.button1View).setOnClickListener(null);
    this.button1View = null;
    ((View) this.button2View).setOnClickListener(null);
    this.button2View = null;
    ((View) this.button3View).setOnClickListener(null);
    this.button3View = null;
    ((View) this.button4View).setOnClickListener(null);
    this.button4View = null;
    ((View) this.button5View).setOnClickListener(null);
    this.button5View = null;
    ((View) this.button6View).setOnClickListener(null);
    this.button6View = null;
    ((View) this.button7View).setOnClickListener(null);
    this.button7View = null;
    ((View) this.button8View).setOnClickListener(null);
    this.button8View = null;
    ((View) this.button9View).setOnClickListener(null);
    // After the last pair the binding holds no reference to the activity or to any of its views.
    this.button9View = null;
  }
}
