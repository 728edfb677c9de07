package com.scanlibrary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Builds its dialog from a button label resource, a message, a title and a cancelable flag, all
 * given to the constructor and kept in its arguments, so that a dialog the system re-creates has
 * them too.
 */
public class MessageDialogFragment extends DialogFragment {

    protected int buttonTextRes;
    protected String message;
    protected String title;
    protected boolean cancelable;

    public MessageDialogFragment() {
    }

    public MessageDialogFragment(int buttonTextRes, String message, String title, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt("buttonTextRes", buttonTextRes);
        args.putString("message", message);
        args.putString("title", title);
        args.putBoolean("cancelable", cancelable);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.buttonTextRes = requireArguments().getInt("buttonTextRes");
        this.message = requireArguments().getString("message");
        this.title = requireArguments().getString("title");
        this.cancelable = requireArguments().getBoolean("cancelable");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(title)
                .setCancelable(cancelable)
                .setMessage(message)
                .setPositiveButton(buttonTextRes, new DialogInterface.OnClickListener() {
                    // The click listener does nothing itself.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

    }
}
