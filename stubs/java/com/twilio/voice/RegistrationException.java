/*
 * Stand-in for a Twilio Voice registration error, which can't be had here (see Voice; the stand-in
 * registration never fails).
 */
package com.twilio.voice;

public class RegistrationException extends Exception {

    private final int errorCode;

    public RegistrationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
