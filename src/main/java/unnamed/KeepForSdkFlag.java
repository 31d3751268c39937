/*
 * Holds one mutable public boolean flag, marked KeepForSdk along with its class.
 */
package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class KeepForSdkFlag {
    @KeepForSdk
    public boolean enabled;
}
