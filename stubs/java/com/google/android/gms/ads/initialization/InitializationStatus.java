/*
 * Stand-in for the Google Mobile Ads set-up status, which can't be had here: it says nothing, as
 * no ad network is set up.
 */
package com.google.android.gms.ads.initialization;

/**
 * Lacks the library's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
