/*
 * Stand-in for the Google Play Billing owned-purchases listener, which can't be had here.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
