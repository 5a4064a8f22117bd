/*
 * Thin wrappers over the support library permission calls. One checks a single permission, and two
 * start a system request, either for one permission or for several groups flattened into one
 * array. The result comes back to the activity under the given request code.
 */
package com.sz.propertystaff.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, int requestCode, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * 一次申请所有分组里的权限
     */
    public static void requestPermission(Activity activity, int requestCode, String[][] permissionGroups) {
        List<String> permissions = new ArrayList<>();
        for (String[] group : permissionGroups) {
            permissions.addAll(Arrays.asList(group));
        }
        // Groups are joined in order, so {{A,B},{C}} requests A, B, C in a single request; a
        // permission that appears in two groups is passed twice.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }
}
