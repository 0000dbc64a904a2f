/*
 * Wraps the held Context's PackageManager, AppOpsManager and permission checks to query installed
 * packages and the current Binder caller. Lookups by package name throw NameNotFoundException when
 * the package is not found. isCallerInstantApp answers for this process through
 * InstantAppChecker's cache and for other callers by resolving the calling uid to a name.
 * isPackageOfUid tests whether a package belongs to a uid.
 */
package app.packages;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import androidx.core.util.Pair;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import platform.ApiLevels;

public class PackageHelper {

    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public int checkCallingPermission(String permission) {
        // Covers both an incoming IPC caller and this process itself. Returns
        // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return this.context.checkCallingOrSelfPermission(permission);
    }

    @ResultIgnorabilityUnspecified
    public int checkPackagePermission(String permission, String pkgName) {
        return this.context.getPackageManager().checkPermission(permission, pkgName);
    }

    @ResultIgnorabilityUnspecified
    public ApplicationInfo getApplicationInfo2(String pkgName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(pkgName, flags);
    }

    public CharSequence getAppLabel(String pkgName) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationLabel(
                this.context.getPackageManager().getApplicationInfo(pkgName, 0)
        );
    }

    @ResultIgnorabilityUnspecified
    public Pair<CharSequence, Drawable> getAppLabelAndIcon(String pkgName) throws PackageManager.NameNotFoundException {
        // The info is fetched once and reused for both the label and the icon.
        ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(pkgName, 0);
        return Pair.create(
                this.context.getPackageManager().getApplicationLabel(info),
                this.context.getPackageManager().getApplicationIcon(info)
        );
    }

    @ResultIgnorabilityUnspecified
    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // When not handling a Binder call from another process, the calling uid equals our own, so
        // the cached self check applies.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppChecker.isInstantApp2(this.context);
        }
        String instantAppPkgName;
        if (ApiLevels.isAtLeastO()
                && (instantAppPkgName = this.context.getPackageManager().getNameForUid(Binder.getCallingUid())) != null) {
            return this.context.getPackageManager().isInstantApp(instantAppPkgName);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid(int uid, String pkgName) {
        if (ApiLevels.isAtLeastKitKat()) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOps == null)
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                // checkPackage throws SecurityException when pkgName doesn't belong to uid, which
                // becomes false. A missing service throws NullPointerException, which is not
                // caught.
                appOps.checkPackage(uid, pkgName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            // Otherwise the uid's packages are scanned one by one. A null name or a null list
            // gives false.
            if (pkgName != null && packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    if (pkgName.equals(packages[i]))
                        return true;
                }
            }
            return false;
        }
    }
}
