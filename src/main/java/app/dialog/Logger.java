/*
 * Writes an error-level log line under the given tag plus a fixed suffix, and catches anything
 * that call throws.
 */
package app.dialog;

import android.util.Log;

public class Logger {
    public static void logError(String tag , String message) {
        try {
            Log.e(tag + "_Taggg", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
