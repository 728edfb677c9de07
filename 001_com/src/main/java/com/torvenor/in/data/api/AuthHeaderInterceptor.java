package com.torvenor.in.data.api;

import java.io.FileNotFoundException;

import com.torvenor.in.AppConstants;

import okhttp3.ad;
import okhttp3.w;

/**
 * The values are read from AppConstants on every request, so changing those fields affects the
 * next request without rebuilding the client.
 */
public class AuthHeaderInterceptor implements w {

    @Override
    public ad a(w.a_2 chain) throws FileNotFoundException, CloneNotSupportedException {
        return chain.a(chain.a().b()
                .b("X-sec-key", AppConstants.accessToken)
                .b("X-channel", AppConstants.platform)
                .b("User-Agent", AppConstants.customerName)
                .b("X-app-ver", AppConstants.mandateId)
                .a());
    }
}
