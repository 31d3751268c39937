/*
 * Stand-in for a Twilio Voice call error, which can't be had here (see Voice; the stand-in calls
 * never fail).
 */
package com.twilio.voice;

public class CallException extends Exception {

    /**
     * Unlike Twilio's, it carries no error code.
     */
    public CallException(String message) {
        super(message);
    }
}
