/*
 * Base activity that locks portrait orientation, tracks visibility, routes activity results
 * through an integer request code and manages one progress dialog. A subclass registers a launcher
 * with registerForActivityResult, starts it through startActivityForResult with a code, and
 * receives the result with that code in the three-argument onActivityResult. initProgressDialog
 * must run before showProgress or dismissProgress, which use the dialog without a null check.
 */
package com.torvenor.in.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.torvenor.in.R;
import com.torvenor.in.utility.ProgressDialogHelper;

public abstract class BaseActivity extends AppCompatActivity {

    // Variables
    protected boolean isActivityVisible = false;
    /**
     * Holds the code of the launch in flight, with -1 meaning none; as a single field it is
     * overwritten by a second launch made before the first one returns.
     */
    protected int requestCode = -1; //Remember Caller Code
    protected Dialog progressDialog;
    /**
     * Used only as the initial text when initProgressDialog creates the dialog.
     */
    protected String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activities whose simple class name is SelfSignActivity or EmailActivity keep their
        // default orientation, and every other activity is locked to portrait; renaming either
        // class changes this.
        if (!getClass().getSimpleName().equals("SelfSignActivity") && !getClass().getSimpleName().equals("EmailActivity")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only between onResume and onPause.
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    /**
     * Must be called before the activity reaches STARTED, as the Activity Result API requires,
     * e.g. as a field initializer or in onCreate. The callback passes data first and the result
     * code last, then resets requestCode to -1.
     */
    protected ActivityResultLauncher<Intent> registerForActivityResult() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    onActivityResult(result.getData(), requestCode, result.getResultCode());
                    requestCode = -1;
                });
    }

    protected void startActivityForResult(int requestCode, Intent intent, ActivityResultLauncher<Intent> launcher) {
        this.requestCode = requestCode;
        launcher.launch(intent);
    }

    protected void onActivityResult(Intent data, int requestCode, int resultCode) {
        // Subclasses override this to receive results of launches started with startActivityForResult
    }

    //---------------------Progress Dialog-----------------------------------------------
    protected void initProgressDialog(Context mContext) {
        progressDialog = ProgressDialogHelper.Companion.createProgressDialog(mContext, message);
    }

    /**
     * Looks up pbText inside the dialog, so the dialog from ProgressDialogHelper must contain that
     * view.
     */
    protected void showProgress(String message) {
        ((TextView) (progressDialog.findViewById(R.id.pbText))).setText(message);
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
