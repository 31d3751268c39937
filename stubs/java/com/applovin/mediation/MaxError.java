/*
 * Stand-in for an AppLovin MAX error, which can't be had here: the stand-in ads report one for
 * every load ("no ad").
 */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
