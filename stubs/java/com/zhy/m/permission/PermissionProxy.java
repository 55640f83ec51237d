// Replacement for the MPermissions library (not served by any registry): the interface of the
// per-activity <Activity>$$PermissionProxy classes, which map request codes to the activity's
// annotated methods.
package com.zhy.m.permission;

/**
 * Calls the handler of source for requestCode.
 */
public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    /** Whether source has a rationale handler for requestCode. */
    boolean needShowRationale(int requestCode);
}
