/*
 * Progress dialog handling for fragments, mirroring BaseActivity: initProgressDialog creates one
 * dialog with empty text, and showProgress fills its pbText view before showing it.
 * initProgressDialog must be called before the other two methods.
 */
package com.torvenor.in.ui.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvenor.in.R;
import com.torvenor.in.utility.ProgressDialogHelper;

public abstract class BaseFragment extends Fragment {

    //---------------------Variables-----------------------------------------------
    protected Dialog progressDialog;
    
    //---------------------Override methods-----------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    //---------------------Progress Dialog-----------------------------------------------
    protected void initProgressDialog(Context mContext) {
        progressDialog = ProgressDialogHelper.Companion.createProgressDialog(mContext, "");
    }

    protected void showProgress(String message) {
        ((TextView) (progressDialog.findViewById(R.id.pbText))).setText(message);
        progressDialog.show();
    }

    protected void dismissProgress() {
        // The isAdded check makes dismissProgress leave the dialog alone once the fragment is no
        // longer attached to an activity.
        if (isAdded() && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
