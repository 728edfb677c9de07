/*
 * Adds runtime permission handling on top of BaseActivity. checkHasPermission requests whatever is
 * not yet granted and reports whether everything already was. onRequestPermissionsResult turns the
 * system's answer into one of three hooks that subclasses override, so a caller that gets false
 * should wait for a hook before going on.
 */
package com.torvenor.in.ui.base;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionActivity extends BaseActivity {

    /**
     * Request codes for subclasses to pass to checkHasPermission and match in the hooks.
     */
    public final int PERMISSION_REQUEST_CODE = 101;
    public final int PERMISSION_REQUEST_CODE_PDF = 102;
    public final int PERMISSION_REQUEST_CODE_EXTERNAL = 103;
    public final int PERMISSION_REQUEST_CODE_CAMERA = 104;
    public final int PERMISSION_REQUEST_CODE_GALLERY = 105;

    /**
     * Returns true only when every listed permission is already granted, including when none are
     * listed; otherwise it requests only the missing ones under requestCode and returns false.
     */
    public boolean checkHasPermission(int requestCode, String... permissions) {
        boolean hasPermission = true;
        List<String> permissionsToRequestList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                permissionsToRequestList.add(permission);
            }
        }
        if (!permissionsToRequestList.isEmpty()) {
            String[] permissionsToRequestArray = permissionsToRequestList.toArray(new String[permissionsToRequestList.size()]);
            ActivityCompat.requestPermissions(this, permissionsToRequestArray, requestCode);
            return false;
        } else {
            return hasPermission;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 100, an answer that grants everything goes to onAllPermissionsGranted with the
        // full list; an empty answer or any denial falls through to the first-result check below.
        if (requestCode == 100) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                    allGranted = false;
            }
            if (allGranted && grantResults.length > 0) {
                onAllPermissionsGranted(permissions);
                return;
            }
        }
        // The answer is judged by the first result alone: e.g. code 104 with [granted, denied]
        // calls onPermissionGranted with the first permission, while an empty results array, which
        // the system delivers when the request is interrupted, calls onPermissionDenied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode, permissions[0]);
        } else {
            onPermissionDenied();
        }
    }

    /**
     * The hooks are empty; subclasses override the ones they need.
     */
    protected void onPermissionGranted(int permissionRequestCode, String permissionGranted) {

    }

    protected void onPermissionDenied() {

    }

    protected void onAllPermissionsGranted(String[] permissionGranted) {

    }
}
