/*
 * A dialog where the user types one or more signer identifiers, with optional autocomplete
 * suggestions. On Add the text is checked with StringUtils, split into a list and passed to the
 * listener, and then the dialog closes; Cancel only closes it. Two setters have to run before the
 * dialog is used: setIdentifiersAdapter before the view is created, and setSignersListener before
 * Add is tapped. ButterKnife fills the view fields in onCreateView, and the click methods are
 * wired by the generated SignersDialogFragment_ViewBinding.
 */
package com.torvenor.in.ui.sign.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.R;
import com.torvenor.in.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SignersDialogFragment extends Hilt_SignersDialogFragment {

    @BindView(R.id.signer_identifier)
    AutoCompleteTextView signerIdentifierET;
    @BindView(R.id.add_button)
    TextView addButton;
    @BindView(R.id.cancel_button)
    TextView cancelButton;

    SignersListener listener;
    /**
     * Null means the field gets no suggestions. It is read only in onViewCreated, so an adapter
     * set after that never reaches the field.
     */
    private ArrayAdapter<String> identifiersAdapter = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signers_dialog, container);
        // Fills the @BindView fields and the click handlers; onViewCreated and the click methods
        // depend on them being set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getDialog().setTitle("Add Signer");
        signerIdentifierET.requestFocus();
        if (identifiersAdapter != null) {
            signerIdentifierET.setAdapter(identifiersAdapter);
        }
        // Opens the soft keyboard together with the dialog, so the user can type into the field
        // that just took focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setSignersListener(SignersListener listener) {
        this.listener = listener;
    }

    public void setIdentifiersAdapter(ArrayAdapter<String> adapter) {
        this.identifiersAdapter = adapter;
    }


    @OnClick(R.id.add_button)
    public void onAddClick() {
        // Each identifier in the text, split at commas, semicolons or spaces, must be a valid email
        // or mobile number.
        if (!StringUtils.isValidIdentifierList(signerIdentifierET.getText().toString())) {
            // Invalid text leaves the dialog open so the user can correct the entry.
            Toast.makeText(getActivity(), "Please enter at least one valid email or mobile number.", Toast.LENGTH_LONG).show();
        } else {
            // The text is read again at this point, after validation passed, and split into
            // individual identifiers. The listener gets the list before the dialog is dismissed.
            ArrayList<String> signersList = StringUtils.splitIdentifiers(signerIdentifierET.getText().toString());
            listener.onSignersAdded(signersList);
            this.getDialog().dismiss();
        }

    }

    @OnClick(R.id.cancel_button)
    public void onCancelClick() {
        this.getDialog().dismiss();
    }


    /**
     * Callback that receives the identifiers the user entered; the host registers it through
     * setSignersListener.
     */
    public interface SignersListener {
        void onSignersAdded(List<String> signers);
    }

}
