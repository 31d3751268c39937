/*
 * Stand-in for the Twilio Voice registration listener, which can't be had here (see Voice).
 */
package com.twilio.voice;

public interface RegistrationListener {
    void onRegistered(String accessToken, String fcmToken);

    void onError(RegistrationException registrationException, String accessToken, String fcmToken);
}
