/*
 * Butter Knife binding for AuthCompleteFragment: the constructor finds each view in the inflated
 * layout by id and assigns it to the fragment's package-private field, and unbind clears those
 * fields again. findRequiredViewAsType throws, naming the field, when a view is missing or has the
 * wrong type, so the layout ids and the @BindView fields must stay in step.
 */
package com.torvenor.in.ui.authenticate;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenor.in.R;

public class AuthCompleteFragment_ViewBinding implements Unbinder {
    private AuthCompleteFragment target;

    public AuthCompleteFragment_ViewBinding(AuthCompleteFragment target, View source) {
        this.target = target;

        target.securityCodeET = Utils.findRequiredViewAsType(source, R.id.security_code, "field 'securityCodeET'", EditText.class);
        target.passwordET = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordET'", EditText.class);
        target.dobET = Utils.findRequiredViewAsType(source, R.id.dob, "field 'dobET'", EditText.class);
        target.dobMessage = Utils.findRequiredViewAsType(source, R.id.dob_message, "field 'dobMessage'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.dobLayout = Utils.findRequiredViewAsType(source, R.id.dob_layout, "field 'dobLayout'", LinearLayout.class);
        target.birthDateET = Utils.findRequiredViewAsType(source, R.id.birth_date, "field 'birthDateET'", EditText.class);
        target.birthMonthET = Utils.findRequiredViewAsType(source, R.id.birth_month, "field 'birthMonthET'", EditText.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
        target.agreeText = Utils.findRequiredViewAsType(source, R.id.iAgreeText, "field 'agreeText'", TextView.class);
    }

    @Override
    public void unbind() {
        AuthCompleteFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.securityCodeET = null;
        target.passwordET = null;
        target.dobET = null;
        target.dobMessage = null;
        target.checkbox = null;
        target.dobLayout = null;
        target.birthDateET = null;
        target.birthMonthET = null;
        target.message = null;
        target.agreeText = null;
    }
}
