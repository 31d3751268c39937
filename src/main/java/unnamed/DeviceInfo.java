/*
 * Both methods read the static Build fields on every call and keep nothing.
 */
package unnamed;

import android.os.Build;

/**
 * The device's model, as the site records it with log-ins, sign-ups and messages.
 */
public class DeviceInfo {

    /** The maker and model, e.g. "samsung SM-A505F". */
    public static String getPhoneModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The model alone, e.g. "SM-A505F". */
    public static String getModel() {
        return Build.MODEL;
    }
}
