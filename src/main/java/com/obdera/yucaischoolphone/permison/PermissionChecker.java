/*
 * Checks runtime permissions against the application context: a permission counts as missing when
 * ContextCompat reports PERMISSION_DENIED, and anyMissing stops at the first missing one.
 */
package com.obdera.yucaischoolphone.permison;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查
 */
public class PermissionChecker {

    private final Context context;

    PermissionChecker(Context context) {
        // Keeps the application context rather than the one passed in, so a checker held in the
        // static field of PermissionDialogs does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 是否缺少权限
     *
     * @return true 缺少, false 不缺少
     */
    boolean anyMissing(String... permissions) {
        // An empty array skips the loop and returns false, meaning nothing is missing.
        for (String permission : permissions) {
            if (isMissing(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否缺少权限
     */
    private boolean isMissing(String permission) {
        boolean isMissing = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
        return isMissing;
    }

}
