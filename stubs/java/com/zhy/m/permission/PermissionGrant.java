// Replacement for the MPermissions library (not served by any registry): marks the method to call
// when the permissions asked for with the given request code are granted. Read at build time only;
// MPermissions itself routes through the <Activity>$$PermissionProxy classes.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionGrant {
    /** The request code. */
    int value();
}
