package com.velririx.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the device (phone state) and storage permissions that the privacy guide lists. Sdk
 * passes answers with request code 1997 back to onRequestPermissionsResult.
 */
public class PermissionHelper {

    private static final String TAG = "BaseLib.Permission";

    private static final int REQUEST_CODE = 1997;

    private static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks only for those not yet granted.
     */
    public void requestPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Logs each answer; the SDK goes on whether or not the permissions were granted.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            Log.d(TAG, "requestCode = " + requestCode + ", result[" + i + "] = "
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        }
    }
}
