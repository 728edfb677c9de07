package com.torvenor.in.utils;

import java.io.File;

/**
 * Root check: a device is taken as rooted when the given binary (such as "su") lies in one of the
 * folders where rooting tools install it.
 */
public class RootDetector {

    private static final String[] BINARY_PATHS = {
            "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"
    };

    public static boolean check(String binary) {
        for (String path : BINARY_PATHS) {
            if (new File(path + binary).exists()) {
                return true;
            }
        }
        return false;
    }
}
