package com.torvenor.in.data.api;

import android.os.Handler;
import android.os.Looper;

import com.torvenor.in.data.BusEvents;

import java.io.FileNotFoundException;

import okhttp3.ad;
import okhttp3.w;

public class UnauthorizedInterceptor implements w {

    com.b.a.b_2 bus;

    public UnauthorizedInterceptor(com.b.a.b_2 bus) {
        this.bus = bus;
    }

    @Override
    public ad a(w.a_2 chain) throws FileNotFoundException, CloneNotSupportedException {
        ad response = chain.a(chain.a());

        // unauthorized
        if (response.h() == 401) {
            // The event is posted through the main looper, so bus subscribers receive it on the
            // main thread. The response is still returned unchanged to the caller.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bus.c(new BusEvents.LogoutEvent());
                }
            });
        }
        return response;

    }
}
