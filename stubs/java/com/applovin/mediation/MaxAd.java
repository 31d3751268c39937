/*
 * Stand-in for an AppLovin MAX ad, which can't be had here: none is ever loaded.
 */
package com.applovin.mediation;

public interface MaxAd {
}
