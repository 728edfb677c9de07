/*
 * Shows a dialog that offers an ID for editing and reports the signer's choice through a Listener:
 * the ID as entered, a request for a new Virtual ID, or a cancel. newInstance packs the ID, the
 * title and the key name into the fragment's arguments, and onCreateDialog reads them back to fill
 * a number-only field. The listener is held only in a field, not in the arguments, so it must be
 * set with setListener on the instance being shown; every callback is skipped while it is null.
 */
package com.torvenor.in.esign2sdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Offers an ID (a Virtual ID, or an Aadhaar ID) for the provider's page: use it as shown or edited, get a new
 * Virtual ID, or cancel
 */
public class VidDialogFragment extends DialogFragment {

    public interface Listener {
        void onVidEntered(String vid);

        void onVidRequested();

        void onVidCancelled();
    }

    private Listener listener;

    /**
     * @param vid    the ID to offer
     * @param prompt the dialog's title
     * @param key    the key the ID is kept under ("virtualId" or "aadhaarId")
     */
    public static VidDialogFragment newInstance(String vid, String prompt, String key) {
        VidDialogFragment fragment = new VidDialogFragment();
        Bundle args = new Bundle();
        // The ID goes under the caller's key and the key itself under "key", so onCreateDialog
        // finds it in two steps: with key "virtualId", "key" yields "virtualId" and that entry
        // yields the ID.
        args.putString(key, vid);
        args.putString("prompt", prompt);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final EditText vidInput = new EditText(requireContext());
        // Only digits can be typed, but the text is passed on unchecked, so an empty field gives
        // onVidEntered an empty string.
        vidInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The key name is read first, then the ID under it; a missing ID leaves the field empty.
        vidInput.setText(args.getString(args.getString("key")));
        return new AlertDialog.Builder(requireContext(), R.style.TorvenorAlertDialogTheme)
                .setTitle(args.getString("prompt"))
                .setView(vidInput)
                .setPositiveButton("Use", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onVidEntered(vidInput.getText().toString());
                        }
                    }
                })
                .setNeutralButton("Get a Virtual ID", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onVidRequested();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onVidCancelled();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or a tap outside cancels the dialog without any button, so it is reported
        // as a cancel too; the Cancel button dismisses rather than cancels, so it reports only
        // once.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onVidCancelled();
        }
    }
}
