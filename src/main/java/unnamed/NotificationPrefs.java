/*
 * Reads one string setting at construction. save writes it back, updating the cached value and the
 * stored preference together.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One setting kept under its key in the preferences named after the package: "1" on, "0" off,
 * "" when never set.
 */
public class NotificationPrefs {
    public final SharedPreferences prefs;
    public final String key;
    public String value;

    public NotificationPrefs(Context context, String key) {
        this.prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.key = key;
        // Read only once here. A change made later through another instance is not seen until a
        // new instance is built.
        this.value = prefs.getString(key, "");
    }

    public void save(String value) {
        this.value = value;
        // apply writes to disk in the background, but the in-memory preferences see the change at
        // once.
        prefs.edit().putString(key, value).apply();
    }

    public void enable() {
        save("1");
    }

    public void disable() {
        save("0");
    }
}
