/*
 * Stand-in for the Twilio Voice SDK, a calling service of devices and servers that can't be had
 * here. Registration always succeeds. connect() places a call that is reported connected to the
 * listener on the main thread. A call invite comes in through handleMessage(): a push message whose
 * data hold "twi_message_type" = "twilio.voice.call" (with "twi_call_sid" and "twi_from";
 * every other key is a custom parameter) rings the app through its MessageListener, and
 * "twilio.voice.cancel" withdraws it. A test or a try hands such data in as a push message
 * (see FirebaseMessagingService) or calls handleMessage itself.
 */
package com.twilio.voice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Voice {

    public enum RegistrationChannel {
        FCM
    }

    private Voice() {}

    public static void register(final String accessToken, RegistrationChannel channel,
                                final String registrationToken, final RegistrationListener listener) {
        Call.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegistered(accessToken, registrationToken);
            }
        });
    }

    public static Call connect(Context context, ConnectOptions options, Call.Listener listener) {
        // The options, access token included, are ignored here; Twilio uses the token to authorise
        // the call and reports a bad one through onConnectFailure.
        Call call = new Call(null, listener);
        call.connect();
        return call;
    }

    /** True when the data were a voice message (and the listener was told of it). */
    public static boolean handleMessage(Context context, Map<String, String> data, MessageListener listener) {
        String type = data.get("twi_message_type");
        String callSid = data.get("twi_call_sid");
        String from = data.get("twi_from");
        if ("twilio.voice.call".equals(type)) {
            Map<String, String> custom = new HashMap<>();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (!entry.getKey().startsWith("twi_")) {
                    custom.put(entry.getKey(), entry.getValue());
                }
            }
            listener.onCallInvite(new CallInvite(callSid, from, custom));
            return true;
        }
        if ("twilio.voice.cancel".equals(type)) {
            listener.onCancelledCallInvite(new CancelledCallInvite(callSid), null);
            return true;
        }
        return false;
    }
}
