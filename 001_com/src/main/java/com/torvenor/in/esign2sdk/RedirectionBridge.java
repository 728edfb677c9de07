package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The page's bridge for links ("androidRedirectionListener"): type "external" opens the browser, any other type
 * opens the link over the page
 */
public class RedirectionBridge {

    public interface Listener {
        void onExternalOrRedirect(String url, String type);
    }

    private final Handler handler;
    private Listener listener;

    public RedirectionBridge(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onExternalOrRedirect(final String url, final String type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExternalOrRedirect(url, type);
                }
            }
        });
    }
}
