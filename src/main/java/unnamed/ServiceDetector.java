/*
 * Decides by whether each of two packages can be looked up through the PackageManager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pritera.deryaabla.ServiceType;

/**
 * Tells which store services the device runs: Huawei's mobile services when they are installed
 * and Google Play services are not, Google's otherwise.
 */
public class ServiceDetector {

    public static ServiceType detect(Context context) {
        // Google wins whenever its package is present, even if Huawei's is installed too. With
        // neither present, the result is GOOGLE_SERVICES as well.
        if (!isInstalled(context, "com.google.android.gms") && isInstalled(context, "com.huawei.hwid")) {
            return ServiceType.HUAWEI_SERVICES;
        }
        return ServiceType.GOOGLE_SERVICES;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, and that is the only case read as
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
