package com.torvenor.in.utility;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the device facts that the splash screen gathers at each start (app version, OS version,
 * Android id) in their own private preferences file.
 */
@Singleton
public class PreferenceManager {
    private static final String PREF_FILE_NAME = "torvenor_device_prefs";
    private static final String PREF_APP_VERSION = "PREF_APP_VERSION";
    private static final String PREF_OS_VERSION = "PREF_OS_VERSION";
    private static final String PREF_ANDROID_ID = "PREF_ANDROID_ID";

    private final SharedPreferences prefs;

    @Inject
    public PreferenceManager(Context context) {
        prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void saveAppVersion(String appVersion) {
        prefs.edit().putString(PREF_APP_VERSION, appVersion).apply();
    }

    public void saveOsVersion(String osVersion) {
        prefs.edit().putString(PREF_OS_VERSION, osVersion).apply();
    }

    public void saveAndroidId(String androidId) {
        prefs.edit().putString(PREF_ANDROID_ID, androidId).apply();
    }
}
