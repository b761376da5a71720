/*
 * Wraps permission and package lookups on the stored Context, mostly one-line calls to
 * checkCallingOrSelfPermission and PackageManager, and adds two checks that branch on the platform
 * version. isCallerInstantApp asks about the current Binder caller, and isPackageOfUid tests
 * whether a package belongs to a uid.
 */
package app.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import com.google.android.gms.common.util.PlatformVersion;

public class PermissionChecker {
    protected final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    public int checkPermission2(String permission) {
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getApplicationInfo2(String packageName, int flag)
            throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flag);
    }

    /**
     * Looks the package up with flags 0 and then asks for its label; a missing package throws
     * NameNotFoundException.
     */
    public CharSequence getApplicationLabel2(String packageName)
            throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationLabel(
                this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo2(String packageName, int flag)
            throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flag);
    }

    /**
     * When the caller is this process, the cached InstantApps result is used; for another uid,
     * Android O and later resolve its package name, while older versions or a uid with no name
     * report false.
     */
    public boolean isCallerInstantApp() {
        int uid = Binder.getCallingUid();
        if (uid == android.os.Process.myUid()) {
            return InstantApps.isInstantApp2(this.context);
        } else {
            if (PlatformVersion.isAtLeastO()) {
                String packageNameNs = this.context.getPackageManager().getNameForUid(uid);
                if (packageNameNs != null) {
                    return this.context.getPackageManager().isInstantApp(packageNameNs);
                }
            }
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid(int uid, String packageName) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsMgr = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsMgr == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                appOpsMgr.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] packages = this.context.getPackageManager().getPackagesForUid(uid);
            if (packageName == null || packages == null) {
                return false;
            }
            for (int i = 0; i < packages.length; i++) {
                if (packageName.equals(packages[i])) {
                    return true;
                }
            }
            return false;
        }
    }
}
