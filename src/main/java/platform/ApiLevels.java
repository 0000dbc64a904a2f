/*
 * Answers whether the device runs at least KitKat or Oreo by comparing Build.VERSION.SDK_INT with
 * the platform's version codes.
 */
package platform;

import android.os.Build;

/**
 * Checks of the running platform version.
 */
public final class ApiLevels {
    private ApiLevels() {
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
