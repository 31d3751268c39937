/*
 * Stand-in for a Facebook access token, which can't be had here: it names the account that the
 * stand-in login signed in (see LoginButton.setTestAccount).
 */
package com.facebook;

public final class AccessToken {

    final String userId;
    final String name;
    final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
