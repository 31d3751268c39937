/*
 * Stand-in for Firebase Cloud Messaging, which can't be had here: there is no push server, so the
 * registration token is a local value. getToken() hands back a task already completed with it; a
 * test may set another token with setTestToken (null makes the fetch fail).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static volatile String token = "local-fcm-token";

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        String current = token;
        if (current == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(current);
    }

    /** Test hook: the token that getToken() completes with from now on. */
    public static void setTestToken(String newToken) {
        token = newToken;
    }
}
