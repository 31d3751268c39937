/*
 * Stand-in for the Twilio Voice push-message listener, which can't be had here (see Voice).
 */
package com.twilio.voice;

public interface MessageListener {
    void onCallInvite(CallInvite callInvite);

    void onCancelledCallInvite(CancelledCallInvite cancelledCallInvite, CallException callException);
}
