/*
 * Stand-in for the Google Play Billing consume listener, which can't be had here.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
