/*
 * Narrows a permission array to the ones not yet granted and asks the system for only those,
 * through the support library.
 */
package com.lorvavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

    /**
     * Asks for those of the permissions not granted yet; the answer arrives in the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(Context context, int requestCode, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, nothing is requested and no
        // onRequestPermissionsResult call follows; callers must handle that case themselves.
        if (!missing.isEmpty()) {
            // The cast requires an Activity as context; any other Context throws
            // ClassCastException.
            ActivityCompat.requestPermissions((Activity) context,
                    missing.toArray(new String[missing.size()]), requestCode);
        }
    }
}
