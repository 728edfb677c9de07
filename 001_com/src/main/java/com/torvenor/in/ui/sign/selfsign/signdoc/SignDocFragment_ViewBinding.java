/*
 * Connects SignDocFragment's layout views to its fields and click methods. The constructor looks
 * up each required view by ID in source and assigns it to the matching fragment field. Six of the
 * views also get a DebouncingOnClickListener that forwards to a fragment handler: sign, preview,
 * download, email, request sign, resend and close, except that the OTP field, checkbox and success
 * layout get no listener. Each clickable view is kept in a field of its own so unbind can detach
 * its listener. unbind clears all ten fragment fields, removes every listener and nulls target, so
 * calling it twice throws. Until unbind runs, the views hold the fragment through the listeners,
 * which capture it.
 */
package com.torvenor.in.ui.sign.selfsign.signdoc;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class SignDocFragment_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound-state flag: non-null while bound, null after unbind.
     */
    private SignDocFragment target;

    /**
     * This and the other view fields below are kept only so unbind can remove their click
     * listeners after the fragment fields are cleared.
     */
    private View signButtonView;

    private View previewView;

    private View downloadView;

    private View emailView;

    private View requestSignView;

    private View resendView;

    private View closeButtonView;

    /**
     * A missing ID fails the required lookup with an exception that names the field and method
     * description, so a layout mismatch surfaces as soon as binding runs.
     */
    public SignDocFragment_ViewBinding(SignDocFragment target, View source) {
        this.target = target;

        View view;
        // The view is found once and then cast, because the same instance serves as the fragment
        // field and carries the click listener.
        view = Utils.findRequiredView(source, R.id.sign_button, "field 'signButton' and method 'onSignClick'");
        target.signButton = Utils.castView(view, R.id.sign_button, "field 'signButton'", Button.class);
        signButtonView = view;
        // The debouncing listener ignores clicks that follow too quickly, so a double tap does not
        // send two validateOtp requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignClick();
            }
        });
        // These three views are bound as fields only and get no click listener.
        target.otpET = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'otpET'", EditText.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.sign_consent_checkbox, "field 'checkBox'", CheckBox.class);
        target.signSuccessLayout = Utils.findRequiredViewAsType(source, R.id.sign_success_layout, "field 'signSuccessLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.preview, "field 'preview' and method 'onPreviewClick'");
        target.preview = Utils.castView(view, R.id.preview, "field 'preview'", TextView.class);
        previewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPreviewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'onDownloadClick'");
        target.download = Utils.castView(view, R.id.download, "field 'download'", TextView.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDownloadClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'onEmailClick'");
        target.email = Utils.castView(view, R.id.email, "field 'email'", TextView.class);
        emailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmailClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.request_sign, "field 'requestSign' and method 'onRequestSignClick'");
        target.requestSign = Utils.castView(view, R.id.request_sign, "field 'requestSign'", TextView.class);
        requestSignView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRequestSignClick();
            }
        });
        // The resend_link ID binds to the fragment field named resend and to onResendClick.
        view = Utils.findRequiredView(source, R.id.resend_link, "field 'resend' and method 'onResendClick'");
        target.resend = Utils.castView(view, R.id.resend_link, "field 'resend'", TextView.class);
        resendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResendClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onCloseClick'");
        target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageView.class);
        closeButtonView = view;
        // Close finishes the activity; debouncing keeps a quick second tap from reaching it again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        SignDocFragment target = this.target;
        // Nulling target before clearing makes a repeated unbind fail here rather than partway
        // through.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the fragment from holding views of a destroyed layout.
        target.signButton = null;
        target.otpET = null;
        target.checkBox = null;
        target.signSuccessLayout = null;
        target.preview = null;
        target.download = null;
        target.email = null;
        target.requestSign = null;
        target.resend = null;
        target.closeButton = null;

        // Removing the listeners breaks the link from each view back to the fragment that the
        // anonymous listeners captured.
        signButtonView.setOnClickListener(null);
        signButtonView = null;
        previewView.setOnClickListener(null);
        previewView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        emailView.setOnClickListener(null);
        emailView = null;
        requestSignView.setOnClickListener(null);
        requestSignView = null;
        resendView.setOnClickListener(null);
        resendView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
