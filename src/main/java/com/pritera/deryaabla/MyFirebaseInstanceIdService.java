/*
 * Receives Firebase Cloud Messaging token refreshes and keeps the current registration token in
 * the app's shared preferences. On each new-token event it asks FirebaseMessaging for the token
 * again and, only if that fetch succeeds, stores it through saveToken and storeRegistrationId.
 */
package com.pritera.deryaabla;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public Context mainContext;
    
    public MyFirebaseInstanceIdService()
    {
       // Captures whatever MainActivity instance exists when the service is created, which may be
       // null.
       mainContext = MainActivity.getInstance();
    }
    public static void saveToken(MyFirebaseInstanceIdService service, Context context, String token)
    {
        service.storeRegistrationId(context,token);
    }
    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // The token passed in is not stored directly; the value saved is the one returned by this
        // fetch, and a failed fetch leaves the stored token unchanged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        MyFirebaseInstanceIdService.saveToken(MyFirebaseInstanceIdService.this,getApplicationContext(),token);
                    }
                });
    }

    public final void storeRegistrationId(Context context, String regId) {
        // The preferences file is named after the package and opened in mode 0 (private); commit
        // writes synchronously before returning.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id2", regId);
        editor.commit();
    }
}
