/*
 * Detects the device maker from Build.MANUFACTURER by a case-insensitive substring test. For
 * example, "HUAWEI" lowercases to "huawei" and matches, while a null maker matches none.
 */
package com.sz.propertystaff.push;

import android.os.Build;

public class RomUtils {
    public static boolean HUAWEI(){
        return Build.MANUFACTURER == null?false:Build.MANUFACTURER.toLowerCase().contains("huawei");
    }
    public static boolean XIAOMI(){
        return Build.MANUFACTURER == null?false:Build.MANUFACTURER.toLowerCase().contains("xiaomi");
    }
    public static boolean VIVO(){
        return Build.MANUFACTURER == null?false:Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    /**
     * Huawei, Xiaomi and vivo are tested in that order; any other maker is returned as its
     * lowercased Build.MANUFACTURER.
     */
    public static String getRom() {
        String manufacturer;
        if (HUAWEI()) {
            manufacturer = "huawei";
        } else if (XIAOMI()) {
            manufacturer = "xiaomi";
        } else if (VIVO()) {
            manufacturer = "vivo";
        } else {
            manufacturer = Build.MANUFACTURER.toLowerCase();
        }
        return manufacturer;
    }
}
