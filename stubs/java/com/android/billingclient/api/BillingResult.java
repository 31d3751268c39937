/*
 * Stand-in for a Google Play Billing result, which can't be had here (see BillingClient).
 */
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** 0 = OK, 1 = user canceled, 8 = item not owned. */
    public int getResponseCode() {
        return responseCode;
    }
}
