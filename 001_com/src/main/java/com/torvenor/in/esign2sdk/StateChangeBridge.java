package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The page's bridge for its state ("androidStateChangeListener"): whether the SMS may be searched and the name
 * of the ID field, and the message to return when the signer cancels
 */
public class StateChangeBridge {

    public interface Listener {
        void onStateChanged(String smsSearchAllowed, String vidFieldName);

        void setCancelMessage(String message);
    }

    private final Handler handler;
    private Listener listener;

    public StateChangeBridge(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onStateChanged(final String smsSearchAllowed, final String vidFieldName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(smsSearchAllowed, vidFieldName);
                }
            }
        });
    }

    @JavascriptInterface
    public void setCancelMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setCancelMessage(message);
                }
            }
        });
    }
}
