package com.torvenor.in.utility;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * The "Sign in with Google" button of the sign-in screen.
 */
public class GoogleSignInButton extends MaterialButton {

    public GoogleSignInButton(Context context) {
        super(context);
    }

    public GoogleSignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
