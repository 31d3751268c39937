/*
 * Copies the stored login name when an instance is built and removes it on clear; the username
 * field is never reloaded afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in member. The log-in and sign-up code stores the login name under "kullaniciadi" in
 * the preferences named after the package; an empty name means nobody is logged in.
 */
public class UserInfo {
    public final SharedPreferences prefs;
    public String username;

    public UserInfo(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.username = prefs.getString("kullaniciadi", "");
    }

    /**
     * Logs the member out: the stored login name is removed.
     */
    public void clear() {
        prefs.edit().remove("kullaniciadi").apply();
        // The field is reset as well, so this instance reads as logged out at once, even though
        // apply writes in the background.
        username = "";
    }
}
