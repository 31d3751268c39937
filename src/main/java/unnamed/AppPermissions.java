/*
 * Kept as an array so the whole list can be passed to a permission request at once.
 */
package unnamed;

import android.Manifest;

/**
 * The permissions the photo screens ask for; the first is the camera.
 */
public class AppPermissions {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA};
}
