package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks. The check* and has*Permission methods that take a request code ask
 * for the permission when it is missing and the context is an activity; the answer then arrives in
 * that activity's onRequestPermissionsResult with the code named below.
 */
public class PermissionHelper {

    /**
     * Pictures: READ_MEDIA_IMAGES from API 33, READ_EXTERNAL_STORAGE on 30-32, and
     * WRITE_EXTERNAL_STORAGE below (the app writes its folder on external storage there).
     */
    private static String storagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean checkOrRequest(Context context, String permission, int requestCode) {
        if (isGranted(context, permission)) {
            return true;
        }
        // A non-activity context cannot show the prompt, so the method simply returns false.
        if (context instanceof Activity) {
            // The request is asynchronous. This call still returns false, and a grant shows up
            // only in onRequestPermissionsResult.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
        return false;
    }

    /**
     * Request code 0.
     */
    public static boolean hasStoragePermission(Context context) {
        return checkOrRequest(context, storagePermission(), 0);
    }

    public static void requestStoragePermission(Context context) {
        // Only the prompt matters here, so the result is dropped.
        checkOrRequest(context, storagePermission(), 0);
    }

    /**
     * Request code 1.
     */
    public static boolean hasImagePermission(Context context) {
        // This is the same permission as hasStoragePermission. Only the request code differs, so
        // the result handler can tell which flow asked.
        return checkOrRequest(context, storagePermission(), 1);
    }

    /**
     * Notifications need a grant only from API 33.
     */
    public static boolean hasNotificationPermission(Context context) {
        // This only checks and never shows a prompt.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isGranted(context, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Request code 101.
     */
    public static boolean checkNotificationPermission(Context context) {
        // Below API 33 this returns true without checking anything.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || checkOrRequest(context, Manifest.permission.POST_NOTIFICATIONS, 101);
    }
}
