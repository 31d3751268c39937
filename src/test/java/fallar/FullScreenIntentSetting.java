/*
 * Shadows NotificationManager so that canUseFullScreenIntent answers from a static flag, letting a
 * test set the full-screen notification permission on API 34 and above.
 */
package fallar;

import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The device's "full-screen notifications" setting for this app (Android 14 and later), which
 * Robolectric always reports as off: allowed stands for the user's choice in the system settings.
 */
@Implements(NotificationManager.class)
public class FullScreenIntentSetting extends ShadowNotificationManager {
    /**
     * Static, so it outlives a single test; IncomingCallNotificationServiceTest sets it back to
     * true before each test.
     */
    public static boolean allowed = true;

    @Implementation(minSdk = 34)
    protected boolean canUseFullScreenIntent() {
        return allowed;
    }
}
