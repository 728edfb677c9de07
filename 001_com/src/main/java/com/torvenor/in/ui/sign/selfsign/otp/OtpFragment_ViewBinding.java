/*
 * Connects OtpFragment's layout views to its fields and click methods. The constructor looks up
 * each view by ID in source, assigns it to the matching fragment field and, for the verify and
 * resend views, installs a DebouncingOnClickListener that calls the fragment's handler. Those two
 * views are also kept here so unbind can detach their listeners. unbind clears every field,
 * removes both listeners and nulls target, so a second call throws. Because the listeners capture
 * the fragment, the views keep a reference to it until unbind runs.
 */
package com.torvenor.in.ui.sign.selfsign.otp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class OtpFragment_ViewBinding implements Unbinder {
    private OtpFragment target;

    /**
     * Kept only so unbind can remove the click listener it set; the fragment field alone would be
     * null by then.
     */
    private View verifyButtonView;

    private View resendView;

    public OtpFragment_ViewBinding(OtpFragment target, View source) {
        this.target = target;

        View view;
        target.aadhaarNumTV = Utils.findRequiredViewAsType(source, R.id.aadhaar_num, "field 'aadhaarNumTV'", TextView.class);
        target.otpET = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'otpET'", EditText.class);
        target.consent = Utils.findRequiredViewAsType(source, R.id.consent, "field 'consent'", CheckBox.class);
        // A required lookup fails with an exception naming this description if the layout has no
        // such ID, so a layout change surfaces when binding runs. The view is then cast separately
        // because the same view is used for both the field and the listener.
        view = Utils.findRequiredView(source, R.id.verify_button, "field 'verifyButton' and method 'onVerifyButtonClick'");
        target.verifyButton = Utils.castView(view, R.id.verify_button, "field 'verifyButton'", Button.class);
        verifyButtonView = view;
        // The debouncing listener drops extra clicks that arrive in quick succession, so a double
        // tap does not start two verifications.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVerifyButtonClick();
            }
        });
        target.agreeText = Utils.findRequiredViewAsType(source, R.id.iAgreeText, "field 'agreeText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.resend, "field 'resend' and method 'onResendClick'");
        target.resend = Utils.castView(view, R.id.resend, "field 'resend'", TextView.class);
        resendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResendClick();
            }
        });
    }

    @Override
    public void unbind() {
        OtpFragment target = this.target;
        // Nulling target first makes a repeated unbind fail here, not partway through the clearing
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aadhaarNumTV = null;
        target.otpET = null;
        target.consent = null;
        target.verifyButton = null;
        target.agreeText = null;
        target.resend = null;

        verifyButtonView.setOnClickListener(null);
        verifyButtonView = null;
        resendView.setOnClickListener(null);
        resendView = null;
    }
}
