/*
 * Answers the support check with false for every argument, null included.
 */
package unnamed;

import com.monetization.ads.exo.drm.e;

public final class DrmSupport {

    public static boolean isSupported(e drmSessionInfo) {
        return false;
    }

}
