/*
 * Network helpers: one turns a failed HTTP response's error body into a MessageResponse through
 * JsonHelper, the other reports whether any network is connected.
 */
package com.torvenor.in.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.torvenor.in.data.models.MessageResponse;

import java.io.IOException;

import retrofit2.HttpException;

public class NetworkUtils {

    /**
     * Parses the error body of a server response into a message model;
     * returns null if the body cannot be read
     */
    public static MessageResponse getSignApiError(HttpException exception){
        try {
            // string() consumes the body, so the error body cannot be read a second time after
            // this call.
            String jsonString = exception.response().errorBody().string();
            return JsonHelper.instance.fromJson(jsonString, MessageResponse.class);
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Uses connectivityManager to check state of CONNECTED for all connected networks
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // API 21 and up ask each Network for its info; older versions use getAllNetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = cm.getNetworkInfo(mNetwork);
                // One connected network of any transport is enough; whether it actually reaches
                // the internet is not checked.
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


}
