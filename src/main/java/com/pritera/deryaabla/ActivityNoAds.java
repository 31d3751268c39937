/*
 * Lets the user buy the ad-removal subscription and reports a verified purchase to the app's
 * server. onCreate builds the list UI and a BillingClient. startBillingConnection then leads to
 * queryProductDetails, whose results fill subscriptionItems and rebuild the RecyclerView adapter.
 * Picking a row calls onSubscriptionSelected, which launches the billing flow. The client's
 * listener routes new purchases through handlePurchaseUpdate, the signature check and
 * grantFreeSubscription, which posts the order ID to the backend and shows a thank-you dialog.
 * These steps share subscriptionItems, billingClient and purchaseInProgress.
 */
package com.pritera.deryaabla;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppHelper;
import unnamed.EventLogger;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;
import unnamed.SignatureVerifier;
import unnamed.SubscriptionAdapter;
import unnamed.SubscriptionItem;

public class ActivityNoAds extends AppCompatActivity implements SubscriptionAdapter.SubscriptionListener  {
    public RecyclerView subsRecycler;
    public SubscriptionAdapter subscriptionAdapter;
    public List<SubscriptionItem> subscriptionItems = new ArrayList<>();
    public TextView adIntroText, specialText;
    public ImageView noAdIcon, specialIcon;
    public AppHelper adHelper;
    /**
     * Checked before the grant request is sent. It becomes true only after the server answers with
     * success and false again on failure, so after one successful grant, later grant timers in
     * this activity instance send nothing.
     */
    public boolean purchaseInProgress = false;
    public BillingClient billingClient;
    /**
     * Builds a fresh adapter over the same subscriptionItems list and attaches it;
     * handleProductDetails posts this to the UI thread after refilling the list.
     */
    private void refreshSubscriptionAdapter() {
        subscriptionAdapter = new SubscriptionAdapter(subscriptionItems, this);
        subsRecycler.setAdapter(subscriptionAdapter);
        subscriptionAdapter.notifyDataSetChanged();
    }

    /**
     * Callers pass the purchase's original JSON first and its signature second, whatever the
     * parameter names say, and the public key comes from the money_rsa_code string resource. Any
     * exception, such as a missing resource or malformed input, becomes false, so false means
     * either a bad signature or a check that could not run.
     */
    public final boolean verifyPurchaseSignature(String purchaseSignature, String googleSignature) {
        boolean finalAnswer;
        try {
            finalAnswer = SignatureVerifier.verifyPurchase(getResources().getString(R.string.money_rsa_code),
                    purchaseSignature,
                    googleSignature);
        } catch (Exception e) {
            finalAnswer = false;
        }
        return finalAnswer;
    }
    public final void bindViews() {
        specialText = findViewById(R.id.specialText);
        adIntroText = findViewById(R.id.adIntroText);
        noAdIcon = findViewById(R.id.noAdIcon);
        specialIcon = findViewById(R.id.deryaAblaSpecialIcon);
        subsRecycler = findViewById(R.id.subsRecyclerView);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ads);
        bindViews();
        adHelper = new AppHelper(this);
        adHelper.styleActionBar(getSupportActionBar(),
                getResources().getString(R.string.ad_remove_title));
        subsRecycler.setLayoutManager(new LinearLayoutManager(this));
        subscriptionAdapter = new SubscriptionAdapter(subscriptionItems, this);
        subsRecycler.setAdapter(subscriptionAdapter);
        subscriptionAdapter.notifyDataSetChanged();
        // Purchase updates from a flow started in onSubscriptionSelected reach
        // handlePurchaseUpdate through this listener; the billing library will not build a client
        // unless enablePendingPurchases was called.
        billingClient = BillingClient.newBuilder(this)
                .setListener((detay, alislar) -> handlePurchaseUpdate(detay, alislar))
                .enablePendingPurchases()
                .build();
startBillingConnection();
    }

    /**
     * Connects the client and queries product details once setup reports OK (response code 0). A
     * dropped service connection re-enters this method after 200 ms on the same client, so
     * reconnecting repeats for as long as the service keeps dropping.
     */
    public final void startBillingConnection() {
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // Try to reconnect shortly after the service drops
                    new Handler().postDelayed(() -> retryConnection(), 200);
                }

                private void retryConnection() {
                    startBillingConnection();
                }

                @Override
                public void onBillingSetupFinished(BillingResult detay) {
                    // Any other setup result stops here without a retry, which leaves the list
                    // empty.
                    if (detay.getResponseCode() == 0) {
                        queryProductDetails();
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks for exactly one product, the remove-ads ID, typed "subs" so that subscription offers
     * come back; the answer goes to handleProductDetails.
     */
    public final void queryProductDetails() {

        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
        EventLogger model = new EventLogger();
        List<QueryProductDetailsParams.Product> liste = Collections.singletonList(
                productBuilder.setProductId("derya_abla_remove_ads").setProductType("subs").build());
        QueryProductDetailsParams alis = QueryProductDetailsParams.newBuilder().setProductList(liste).build();
        billingClient.queryProductDetailsAsync(alis, (detay, product) -> handleProductDetails(detay, product));
    }

    private void handleProductDetails(BillingResult detay, List<ProductDetails> product) {
        if (detay.getResponseCode() == 0) {
            // Clearing first makes a second query, for example after a reconnect, replace the rows
            // instead of duplicating them. A non-OK result leaves the previous rows as they were.
            subscriptionItems.clear();
            for (ProductDetails urun : product) {
                subscriptionItems.add(new SubscriptionItem(urun, R.drawable.derya_abla_special_icon));
            }
            // The RecyclerView must be changed on the UI thread, and this code runs inside the
            // billing callback.
            runOnUiThread(() -> refreshSubscriptionAdapter());
        }
    }

    private void handlePurchaseUpdate(BillingResult detay, List<Purchase> alislar) {
        // A null list, as when the flow ends without a purchase, and any non-OK code are both
        // ignored.
        if (detay.getResponseCode() == 0 && alislar != null) {
            for (Purchase purchase : alislar) {
                List<String> urunler = purchase.getProducts();
                EventLogger model = new EventLogger();
                if (urunler.contains("derya_abla_remove_ads")) {
                    // 1 = purchased; only grant purchases that are not acknowledged yet
                    if (purchase.getPurchaseState() == 1) {
                        if (!purchase.isAcknowledged()) {
                            verifyAndGrantPurchase(purchase);
                        }
                    }
                }
            }
        }
    }

    /**
     * Grants only when the signature check passes, and posts the grant to the UI thread so its
     * CountDownTimer is created there. A failed check shows the generic error toast and grants
     * nothing.
     */
    public final void verifyAndGrantPurchase(Purchase purchase) {
        String purchaseData = purchase.getOriginalJson();
        String purchaseSignature = purchase.getSignature();
        if (verifyPurchaseSignature(purchaseData, purchaseSignature)) {
            try {
                runOnUiThread(() -> grantFreeSubscription(purchase));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.hata_olustu, Toast.LENGTH_SHORT).show();
        }
    }

    private void grantFreeSubscription(Purchase a) {
        // A 500 ms timer whose interval equals its duration acts as a one-shot delay; all the work
        // happens in onFinish.
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
                if(!purchaseInProgress) {
                    AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
                    RequestParams params = new RequestParams();
                    // Stays empty when UserInfo throws, so the request then carries an empty user
                    // field instead of being dropped.
                    String username = "";
                    try {
                        username = new UserInfo(ActivityNoAds.this).username;
                    } catch (Exception e) {

                    }
                    params.put("device", "android");
                    params.put("purchase_id", a.getOrderId());
                    params.put("user", username);
                    // parseResponse below returns null, so the body is never parsed and only the
                    // HTTP outcome decides between success and failure.
                    client.post(MainActivity.API_URL + "/api/addFreeSubscription", params, new BaseJsonHttpResponseHandler<Object>() {
                        @Override
                        public void onFailure(int statusCode, Header[] httpHeaders, Throwable throwable, String rawResponse, Object errorResponse) {
                            // Keeps the flag false, so the next grant attempt in this activity
                            // still sends its request.
                            purchaseInProgress = false;
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response, Object obj) {
                            try {
                                Log.d("geldi", "finishing");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A second one-shot delay of 300 ms, created on the UI
                                        // thread, before the thank-you dialog appears.
                                        new CountDownTimer(300, 300) {
                                            @Override
                                            public void onTick(long l) {

                                            }
                                            @Override
                                            public void onFinish() {
                                                Log.d("geldi", "girdi");
                                                try {
                                                    AppHelper helper = new AppHelper(ActivityNoAds.this);
                                                    helper.showNoAdDialog(ActivityNoAds.this, getResources().getString(R.string.thanks_for_purchase_ads_remove));
                                                } catch (Resources.NotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }.start();
                                    }
                                });
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            // Set while the dialog is only scheduled, so the flag is already true
                            // before the dialog shows; from here on grantFreeSubscription skips
                            // the request.
                            purchaseInProgress = true;
                        }
                        @Override
                        public Object parseResponse(String response, boolean asObject) {
                            return null;
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onSubscriptionSelected(ProductDetails product) {
        // Uses the token of the first subscription offer. The product must be a subscription with
        // at least one offer, otherwise the chained get(0) throws.
        List<BillingFlowParams.ProductDetailsParams> urunListesi =
                Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(product)
                                .setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build());
        BillingFlowParams oHeader = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(urunListesi)
                .build();
        billingClient.launchBillingFlow(this, oHeader);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the billing connection together with the activity; the null check covers a destroy
        // that happens before onCreate built the client.
        if(billingClient != null) {
            billingClient.endConnection();
        }
    }
}
