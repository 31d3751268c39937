/*
 * Stand-in for the Facebook SDK set-up, which can't be had here: the stand-in login and share need
 * no set-up, so there is nothing to do.
 */
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {}

    public static void fullyInitialize() {
    }
}
