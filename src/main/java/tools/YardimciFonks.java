/*
 * Adds nothing to AppHelper and only forwards the activity to AppHelper's constructor.
 */
package tools;

import android.app.Activity;

import unnamed.AppHelper;

/**
 * The app's helper functions (AppHelper) under the name the camera screens use.
 */
public class YardimciFonks extends AppHelper {

    public YardimciFonks(Activity activity) {
        super(activity);
    }
}
