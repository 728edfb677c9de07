/*
 * Watches every response and, on HTTP 401, posts a LogoutEvent on the app's bus, while still
 * returning the response unchanged.
 */
package com.torvenor.in.data.api;

import android.os.Handler;
import android.os.Looper;

import com.torvenor.in.data.BusEvents;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UnauthorizedInterceptor implements Interceptor {

    com.squareup.otto.Bus bus;

    public UnauthorizedInterceptor(com.squareup.otto.Bus bus) {
        this.bus = bus;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The interceptor runs on OkHttp's worker thread. Posting through a main-looper Handler
        // delivers the event on the main thread, and only for status code 401.
        Response response = chain.proceed(chain.request());

        // unauthorized
        if (response.code() == 401) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bus.post(new BusEvents.LogoutEvent());
                }
            });
        }
        // The 401 response still goes back to the caller, so its Observable sees the error as well
        // as the bus getting the event.
        return response;

    }
}
