/*
 * Launch screen that decides the first real screen. onCreate stops early when
 * RootDetector.check("su") reports true. Otherwise it stores the native key in
 * AppConstants.accessToken, logs the FCM token, and calls startNextActivity. That method records
 * header values, then after a two-second delay opens AuthenticateActivity, MainActivity or
 * PinActivity. The choice depends on the stored session id, the stored pin and the launching
 * intent's "mode" extra. The location methods look up a country name through Geocoder and save it,
 * falling back to "India". getUserLocation is started from onPermissionGranted.
 */
package com.torvenor.in.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.utils.RootDetector;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.ui.authenticate.AuthenticateActivity;
import com.torvenor.in.ui.main.MainActivity;
import com.torvenor.in.ui.pin.PinActivity;
import com.torvenor.in.utility.PreferenceManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SplashActivity extends Hilt_SplashActivity {
    private LocationManager locationManager;
    private FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Both injected fields are set by SplashActivity_MembersInjector during super.onCreate, so
     * they are ready once that call returns.
     */
    @Inject
    PreferencesHelper preferencesHelper;
    @Inject
    PreferenceManager preferenceManager;

    // Used to load the 'native-lib' library on application startup.
    static {
        // The static block loads the library once per process, when the class is first used.
        // nativeGetKeys needs it loaded, or the call fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishIfRooted();
        // A rooted device stops here: finish() alone would still let the routing below run.
        if (isFinishing()) return;
        setContentView(R.layout.activity_splash);


        // The key goes into a static field shared across the app and is refreshed on each launch
        // before any navigation.
        AppConstants.accessToken = nativeGetKeys();


        //FCM : Get deviceToken
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String token) {
                        logToken(token);
                    }

                    public void logToken(String token) {
                        // The listener runs later, on the main thread, and logs the token at error
                        // level under the tag "token".
                        Log.e("token", token);

                    }
                });


        // Navigation here does not wait for the location lookup or the FCM token.
        startNextActivity();
    }

    private void getUserLocation() {
        // Request id 101 must match the case in onPermissionGranted, which calls this method again
        // once permission is granted.
        if (checkHasPermission(101, AppConstants.locationPermissions)) {
            //have permission, do the thing!
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            // With the activity passed in, the listener is removed when the activity stops, so it
            // does not fire after the splash screen is gone.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Last known location can be null
                    onLocationResult(location);
                }

                public void onLocationResult(Location location) {
                    if (location != null) {
                        // Saving and navigating are left to getCountryName, so this path moves on
                        // only if geocoding finds an address.
                        getCountryName(location.getLatitude(), location.getLongitude());
                    } else {
                        // A null last location goes straight to MainActivity and skips the session
                        // and pin checks in startNextActivity.
                        preferencesHelper.saveUserLocation("India");
                        startMainActivity();
                    }
                }
            });
        }
    }

    /**
     * Returns null on every path. Any location found is passed to getCountryName instead of being
     * returned.
     */
    private Location getLocationFromManager() {
        if (checkHasPermission(101, AppConstants.locationPermissions)) {
            //have permission, do the thing!
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            String locationProvider = "";
            // The network provider is chosen over GPS when both are on. With neither enabled,
            // locationProvider stays empty.
            if (isNetworkEnabled) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
            } else if (isGPSEnabled) {
                locationProvider = LocationManager.GPS_PROVIDER;
            }

            // Updates are requested at most every 60 000 ms (1000 * 60) or 10 m, but the listener
            // ignores them. Only the cached location read below is used.
            locationManager.requestLocationUpdates(
                    locationProvider,
                    1000 * 60,
                    10,
                    new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {

                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {

                        }

                        @Override
                        public void onProviderEnabled(String provider) {

                        }

                        @Override
                        public void onProviderDisabled(String provider) {


                        }
                    });

            if (locationManager != null) {
                Location loc = locationManager.getLastKnownLocation(locationProvider);
                if (loc != null) {
                    getCountryName(loc.getLatitude(), loc.getLongitude());
                }
            }
        }
        return null;
    }

    private void getCountryName(double latitude, double longitude) {
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        try {
            // This is a blocking Geocoder lookup on the calling thread that asks for at most one
            // address. Only the first result's country is kept.
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                String countryName = addresses.get(0).getCountryName();

                preferencesHelper.saveUserLocation(countryName);

                // Routing goes through the session and pin checks again, after a new two-second
                // delay.
                startNextActivity();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onPermissionGranted(int requestId, String permission) {
        // Only request id 101 is handled. Any other id is ignored.
        switch (requestId) {
            case 101: {
                getUserLocation();
                break;
            }
        }
    }

    @Override
    public void onPermissionDenied() {
        // fall back to India
        preferencesHelper.saveUserLocation("India");
        // Like the null-location case, this skips the session and pin checks and opens
        // MainActivity directly.
        startMainActivity();
    }

    public void finishIfRooted() {
        boolean isRooted = RootDetector.check("su");
        if (isRooted) finish();
    }

    public void startNextActivity() {
        // Header values are set before the delay, so they are ready when the next screen starts.
        initHeaders();
        // The check runs 2000 ms later on the main thread, using the session, pin and intent as
        // they are at that moment.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // getSessionId() must not return null here. An empty session always leads to
                // authentication, whatever the mode extra says.
                if (preferencesHelper.getSessionId().isEmpty() || "".equals(preferencesHelper.getSessionId())) {
                    startAuthenticateActivity();
                } else {
                    // Mode checks come before the pin check, so with a session present a
                    // notification tap skips PinActivity even when a pin is stored. Example:
                    // session set, pin "1234", mode "notification" leads to MainActivity carrying
                    // document_id.
                    if (getIntent().hasExtra("mode") && getIntent().getStringExtra("mode").equals("notification")) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("document_id", getIntent().getStringExtra("document_id"));
                        intent.putExtra("mode", "notification");
                        startActivity(intent);
                        finish();
                    } else if (getIntent().hasExtra("mode") && getIntent().getStringExtra("mode").equals("push_notification")) {
                        startMainActivity();
                    } else if (preferencesHelper.getUserPin().isEmpty()) {
                        startMainActivity();
                    } else {
                        startPinActivity();
                    }
                }
            }
        }, 2000);
    }

    /**
     * Each start method finishes the splash screen, so Back from the next screen does not return
     * here.
     */
    public void startAuthenticateActivity() {
        Intent i = new Intent(SplashActivity.this, AuthenticateActivity.class);
        startActivity(i);
        finish();
    }

    public void startMainActivity() {
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    public void startPinActivity() {
        Intent i = new Intent(SplashActivity.this, PinActivity.class);
        i.putExtra("mode", "pin_startup");
        startActivity(i);
        finish();
    }

    public void initHeaders() {
        AppConstants.appVersion = getAppVersion();
        AppConstants.osVersion = getOsVersion();
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Example: android_id "a1b2" and osVersion "13" give "dev=a1b2,os=13".
        AppConstants.userAgent = "dev=" + android_id + "," + "os=" + AppConstants.osVersion;

        preferenceManager.saveAppVersion(getAppVersion());
        preferenceManager.saveOsVersion(getOsVersion());
        preferenceManager.saveAndroidId(android_id);
    }

    public String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName is read from the PackageInfo of this app's own package.
        return pInfo.versionName;
    }

    public String getOsVersion() {
        StringBuilder builder = new StringBuilder();
        // The builder holds "android : " plus the release string, for example "android : 13".
        builder.append("android : ").append(Build.VERSION.RELEASE);

        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            field.getName();

            try {
                field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Splitting "android : 13" on spaces gives ["android", ":", "13"], so index 2 is the
        // release. If the release itself contains a space, only its first word is returned.
        String[] osVersion = builder.toString().split(" ");
        return osVersion[2];

    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    private native String nativeGetKeys();
}
