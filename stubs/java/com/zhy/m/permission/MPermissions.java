// Replacement for the MPermissions library (not served by any registry): asks Android for runtime
// permissions and routes the outcome to the activity's <Activity>$$PermissionProxy, found by class
// name.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points. Permissions already held are granted at once; the others are requested,
 * and the activity passes the answer on through onRequestPermissionsResult.
 */
public class MPermissions {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            proxyOf(activity).grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /**
     * Calls the grant handler when every permission was granted, otherwise the denied handler.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                proxyOf(activity).denied(activity, requestCode);
                return;
            }
        }
        proxyOf(activity).grant(activity, requestCode);
    }

    /**
     * When Android says a rationale is due and the activity has a rationale handler for
     * requestCode, calls that handler and returns true; otherwise returns false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission,
                                                               int requestCode) {
        PermissionProxy<Activity> proxy = proxyOf(activity);
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && proxy.needShowRationale(requestCode)) {
            proxy.rationale(activity, requestCode);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Activity> proxyOf(Activity activity) {
        try {
            Class<?> proxyClass = Class.forName(activity.getClass().getName() + "$$PermissionProxy");
            return (PermissionProxy<Activity>) proxyClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("no PermissionProxy for " + activity.getClass().getName(), e);
        }
    }
}
