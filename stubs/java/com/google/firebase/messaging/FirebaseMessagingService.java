/*
 * Stand-in for the Firebase Cloud Messaging service, which can't be had here: no push arrives
 * from a server. A test hands a message in by calling onMessageReceived(new RemoteMessage.Builder(
 * "to").addData(k, v).build()) on the service; a try on a device can start the service with the
 * action com.google.firebase.MESSAGING_EVENT and string extras (the message's data), or with the
 * action com.google.firebase.messaging.NEW_TOKEN and a "token" extra. Either is handled on a
 * worker thread, as push messages are.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String action = intent != null ? intent.getAction() : null;
        if ("com.google.firebase.MESSAGING_EVENT".equals(action)) {
            final RemoteMessage message = new RemoteMessage(intent.getExtras());
            // Each start gets a thread of its own, so two messages may be handled at once;
            // Firebase handles its messages one at a time on a single background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(message);
                    stopSelf(startId);
                }
            }).start();
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            final String newToken = intent.getStringExtra("token");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onNewToken(newToken);
                    stopSelf(startId);
                }
            }).start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
