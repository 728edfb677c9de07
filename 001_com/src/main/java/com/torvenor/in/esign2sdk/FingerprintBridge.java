package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The page's bridge for fingerprint signing ("androidEsignListener"): hands the signing request to the screen
 */
public class FingerprintBridge {

    public interface Listener {
        void startSigning(String txnId, String torvenorSignedResponse, String msg, String obj, String signType, String seedDocumentId);
    }

    private final Handler handler;
    private Listener listener;

    public FingerprintBridge(Context context) {
        // The page calls in on its own thread; the screen is served on the main thread
        this.handler = new Handler(context.getMainLooper());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void startSigning(final String txnId, final String torvenorSignedResponse, final String msg, final String obj, final String signType, final String seedDocumentId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.startSigning(txnId, torvenorSignedResponse, msg, obj, signType, seedDocumentId);
                }
            }
        });
    }
}
