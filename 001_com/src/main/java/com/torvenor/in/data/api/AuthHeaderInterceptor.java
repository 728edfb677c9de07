/*
 * Stamps four headers taken from AppConstants onto every outgoing request before passing it down
 * the chain.
 */
package com.torvenor.in.data.api;

import java.io.IOException;

import com.torvenor.in.AppConstants;

import okhttp3.Interceptor;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // header() replaces any existing value with the same name. The AppConstants fields are
        // read on each request, so a change to them applies to later calls.
        return chain.proceed(chain.request().newBuilder()
                .header("X-sec-key", AppConstants.accessToken)
                .header("X-channel", AppConstants.platform)
                .header("User-Agent", AppConstants.userAgent)
                .header("X-app-ver", AppConstants.appVersion)
                .build());
    }
}
