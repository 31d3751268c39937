/*
 * Wraps the system NotificationManager, obtained through the application context.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's system notifications, reached through getInstance(context).
 */
public class NotificationHelper {
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        // Going through the application context keeps the helper from holding on to an activity.
        this.notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance(Context context) {
        // Builds a new helper on every call. Nothing is cached, so callers may keep one or drop it
        // freely.
        return new NotificationHelper(context);
    }

    /**
     * Takes every notification the app has posted off the screen.
     */
    public void cancelAll() {
        notificationManager.cancelAll();
    }
}
