/*
 * Checks whether the camera permission and both external-storage permissions are granted to an
 * activity, and asks the system only for the ones still missing. Callers share one lazily created
 * instance through getInstance, which holds no state of its own.
 */
package com.solsavan.phototranslator.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHandler {
    /**
     * The system hands this code back to the activity's permission-result callback, where the
     * answer to this request arrives.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static PermissionHandler instance;

    public static PermissionHandler getInstance() {
        if (instance == null) instance = new PermissionHandler();
        return instance;
    }

    /**
     * Returns 1 when the camera and storage permissions are all granted; otherwise asks for the
     * missing ones and returns 0.
     */
    public int checkPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With no missing permissions, nothing is requested and no dialog appears.
        if (missing.isEmpty()) return 1;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        // A 0 only means a request was started, not that it was refused. The user's answer arrives
        // later and asynchronously.
        return 0;
    }
}
