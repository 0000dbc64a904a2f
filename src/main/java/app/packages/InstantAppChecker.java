/*
 * Reports whether the app runs as an instant app. The result is recomputed only when the
 * application context differs by reference from the last one. The method is synchronized so both
 * cache fields are read and written together.
 */
package app.packages;

import android.content.Context;

import platform.ApiLevels;

public class InstantAppChecker {

    private static Context appContext;
    private static Boolean cachedInstantApp;

    /**
     * Caches the result for the last application context that was checked.
     */
    public synchronized static boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (appContext == null || cachedInstantApp == null || appContext != applicationContext) {
            cachedInstantApp = null;
            if (ApiLevels.isAtLeastO()) {
                cachedInstantApp = applicationContext.getPackageManager().isInstantApp();
            } else {
                try {
                    // Otherwise the check is whether the instant-apps runtime class can be loaded;
                    // finding it means true.
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedInstantApp = true;
                } catch (ClassNotFoundException e) {
                    cachedInstantApp = false;
                }
            }
            appContext = applicationContext;
        }
        return cachedInstantApp;
    }

}
