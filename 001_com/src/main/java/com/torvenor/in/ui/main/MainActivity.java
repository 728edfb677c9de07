package com.torvenor.in.ui.main;

import android.os.Bundle;

import com.torvenor.in.R;
import com.torvenor.in.ui.base.BaseActivity;

/**
 * The main screen, reached after sign-in and from the splash screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
