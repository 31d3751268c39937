/*
 * Stand-in for the Google Play Billing client, which can't be had here. It never takes money: the
 * connection comes up at once, each queried product is known by its id, and a purchase flow ends
 * with USER_CANCELED and no purchase; the user owns nothing. Only a test's own call to
 * setTestPurchase(purchase) changes that: then the user owns that purchase (it is listed by
 * queryPurchasesAsync and a purchase flow ends with it) until it is consumed. Every answer reaches
 * its listener on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    private static Purchase testPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook: the purchase the user owns from now on (null: none). */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    private static synchronized Purchase ownedPurchase() {
        return testPurchase;
    }

    /**
     * The context is ignored here; the real builder keeps it to bind to Google Play.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(OK));
            }
        });
    }

    /**
     * Empty here, unlike the real client, which unbinds from Google Play.
     */
    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            // Every requested id gets details here, whereas Play returns only the products set up
            // for the app.
            details.add(new ProductDetails(product.productId, product.productType));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(new BillingResult(OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase owned = ownedPurchase();
        if (purchasesUpdatedListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (owned != null) {
                        purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(OK),
                                Collections.singletonList(owned));
                    } else {
                        purchasesUpdatedListener.onPurchasesUpdated(
                                new BillingResult(USER_CANCELED), null);
                    }
                }
            });
        }
        return new BillingResult(OK);
    }

    public void queryPurchasesAsync(String productType, final PurchasesResponseListener listener) {
        Purchase owned = ownedPurchase();
        final List<Purchase> purchases = owned != null
                ? Collections.singletonList(owned) : Collections.<Purchase>emptyList();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(OK), purchases);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            if (testPurchase != null && testPurchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                testPurchase = null;
                code = OK;
            } else {
                code = ITEM_NOT_OWNED;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the Play Billing library, which throws IllegalArgumentException when no listener
         * was set or pending purchases were not enabled, this builds with a null listener, and
         * launchBillingFlow then calls back nothing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
