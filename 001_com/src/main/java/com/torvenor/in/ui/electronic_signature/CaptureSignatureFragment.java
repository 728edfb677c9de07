/*
 * Hosts the drawing pad. The radio group switches the pen colour and clear wipes the pad. Cancel
 * and done report back to the attached activity through CaptureSignatureListener. Done only
 * reports once something has been drawn, passing the pad's bytes as a single-line Base64 string.
 */
package com.torvenor.in.ui.electronic_signature;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import dagger.hilt.android.AndroidEntryPoint;

import com.torvenor.in.R;

/**
 * The signature pad over ElectronicSignActivity: the signer draws (in black or blue), and DONE
 * hands the drawing to the host as a Base64 PNG.
 */
@AndroidEntryPoint
public class CaptureSignatureFragment extends Hilt_CaptureSignatureFragment {

    private SignatureView signatureView;
    private CaptureSignatureListener listener;

    public static CaptureSignatureFragment newInstance() {
        return new CaptureSignatureFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CaptureSignatureListener; any other host throws a
        // ClassCastException here on attach.
        listener = (CaptureSignatureListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture_signature, container, false);
        // Kept in a field because the colour, clear and done handlers all act on it. The colour
        // listener passes 1 for the blue button and 0 for any other choice.
        signatureView = view.findViewById(R.id.signature_view);
        ((RadioGroup) view.findViewById(R.id.sign_color_group)).setOnCheckedChangeListener(
                (group, checkedId) -> signatureView.setColor(checkedId == R.id.sign_color_blue ? 1 : 0));
        view.findViewById(R.id.sign_clear).setOnClickListener(v -> signatureView.clear());
        view.findViewById(R.id.sign_cancel).setOnClickListener(v -> listener.onSignatureCancelled());
        view.findViewById(R.id.sign_done).setOnClickListener(v -> onDoneClick());
        return view;
    }

    private void onDoneClick() {
        // A blank pad is refused with a toast, so the host never receives an empty drawing.
        if (signatureView.isBlank()) {
            Toast.makeText(getActivity(), "Draw your signature first", Toast.LENGTH_SHORT).show();
            return;
        }
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside it.
        listener.onSignatureCaptured(Base64.encodeToString(signatureView.getBytes(), Base64.NO_WRAP));
    }

    /** The host: ElectronicSignActivity. */
    interface CaptureSignatureListener {
        /**
         * The host pops this fragment off the back stack and then sends the signature for the
         * document.
         */
        void onSignatureCaptured(String signImage);

        /**
         * The host only pops the fragment; the placed boxes stay as they were.
         */
        void onSignatureCancelled();
    }
}
