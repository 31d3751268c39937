package com.pritera.deryaabla;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.twilio.voice.CallInvite;

import fallar.IncomingCallNotificationService;

/**
 * Target of the "answer" button on the incoming voice-call notification. A notification action
 * may not start the call screen through a service, so it opens this screen, which shows nothing:
 * it hands the action with its call invite and notification id to
 * IncomingCallNotificationService, which takes the notification down and opens the call screen,
 * and closes at once.
 */
public class SesliBildirimProxyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent serviceIntent = new Intent(this, IncomingCallNotificationService.class);
        serviceIntent.setAction(intent.getAction());
        serviceIntent.putExtra("INCOMING_CALL_INVITE", (CallInvite) intent.getParcelableExtra("INCOMING_CALL_INVITE"));
        serviceIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0));
        startService(serviceIntent);
        finish();
    }
}
