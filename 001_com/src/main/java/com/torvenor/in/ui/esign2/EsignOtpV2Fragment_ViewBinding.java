/*
 * Connects the fragment's layout to its fields and click handlers. The constructor looks up four
 * views and assigns them into the fragment's fields. It then attaches debounced click listeners to
 * four buttons that call the fragment's handlers. unbind undoes this by nulling the fields,
 * removing the listeners and clearing the target; a second call throws.
 */
package com.torvenor.in.ui.esign2;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class EsignOtpV2Fragment_ViewBinding implements Unbinder {
  private EsignOtpV2Fragment target;

  private View previewView;

  private View requestSignView;

  private View downloadView;

  private View emailView;

  /**
   * Each required lookup throws if the id is missing or has the wrong type, and the quoted text
   * names the field or method in that error.
   */
  public EsignOtpV2Fragment_ViewBinding(final EsignOtpV2Fragment target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.esign_webview, "field 'webView'", WebView.class);
    target.signSuccessLayout = Utils.findRequiredViewAsType(source, R.id.sign_success_layout, "field 'signSuccessLayout'", RelativeLayout.class);
    target.vidLayout = Utils.findRequiredViewAsType(source, R.id.vid_layout, "field 'vidLayout'", RelativeLayout.class);
    target.vidTv = Utils.findRequiredViewAsType(source, R.id.vid_tv, "field 'vidTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preview, "method 'onPreviewClick'");
    previewView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'onDownloadClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "method 'onEmailClick'");
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.request_sign, "method 'onRequestSignClick'");
    requestSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestSignClick();
      }
    });
  }

  @Override
  public void unbind() {
    EsignOtpV2Fragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.signSuccessLayout = null;
    target.vidLayout = null;
    target.vidTv = null;

    // Listeners are removed so the retained views no longer hold the fragment through the
    // anonymous classes.
    previewView.setOnClickListener(null);
    previewView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    requestSignView.setOnClickListener(null);
    requestSignView = null;
  }
}
