/*
 * Reads the device's messaging token from the package-named preferences. When the token is
 * missing, it starts an asynchronous fetch whose listener writes the token back there. The value
 * returned is whatever the array holds at return time, so a call that returns before the listener
 * has run gets "" and a later call reads the stored token.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The messaging (FCM) token of this device, as MyFirebaseInstanceIdService stores it under
 * "registration_id2" in the preferences named after the package.
 */
public class TokenHelper {

    /**
     * Returns the stored token. While none is stored, asks FirebaseMessaging for it and stores
     * what it gives; "" when it has none yet. The helper may still be null.
     */
    public static String getToken(Context context, AppHelper helper) {
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A one-element array lets the listener write the result when the task is already done.
        final String[] token = {prefs.getString("registration_id2", "")};
        if (token[0].equals("")) {
            try {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // Only a successful, non-null result is stored, so a failed fetch leaves
                        // the key empty and the next call asks again.
                        if (task.isSuccessful() && task.getResult() != null) {
                            token[0] = task.getResult();
                            prefs.edit().putString("registration_id2", token[0]).apply();
                        }
                    }
                });
            } catch (Exception e) {
                // An exception while getting the FirebaseMessaging instance or starting the
                // request is printed, and the call falls through to return the current value.
                e.printStackTrace();
            }
        }
        return token[0];
    }
}
