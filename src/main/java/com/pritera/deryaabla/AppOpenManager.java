/*
 * Each time the app process comes to the foreground, refreshes the stored ad-removal flag from
 * Play Billing and decides whether to show an AppLovin MAX app-open ad. The constructor registers
 * it for activity callbacks and process lifecycle events. ON_START reaches onStart, which
 * reconnects billing, queries subscriptions into the "remove_ad" preference, and either takes the
 * ad path or lets SplashScreen continue. Every ad path ends in SplashScreen.continueAfterDelay:
 * after a failed load or display, after the ad is hidden, or when no ad is to be shown.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.UserInfo;
import unnamed.SignatureVerifier;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver, MaxAdListener, PurchasesUpdatedListener {

    public final AnalyticsApplication MyAppAnalytics;
    public Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load, set in onAdLoaded. It is 0 until then, which
     * makes isWithinHours return false.
     */
    public long lastAdLoadTime = 0L;
    public MaxAppOpenAd appOpenAd;
    public BillingClient billingClient;
    public int x;
    public Random random = new Random();

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public AppOpenManager(AnalyticsApplication myApplication) {
        MyAppAnalytics = myApplication;
        MyAppAnalytics.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);}
    /**
     * The purchase JSON comes first and the signature second, as handlePurchaseResult passes them;
     * any exception yields false.
     */
    public final boolean verifyPurchaseSignature(String purchaseSignature, String googleSignature) {
        boolean result = false;
        try {
            String rsaCode = MyAppAnalytics.getString(R.string.money_rsa_code);
            result = SignatureVerifier.verifyPurchase(rsaCode,
                    purchaseSignature,
                    googleSignature);
        } catch (Exception e) {
        }
        return result;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // A new client is built on every foreground start. Its purchase listener is this class,
        // whose onPurchasesUpdated does nothing, because only queryPurchases results are used
        // here.
        billingClient = BillingClient.newBuilder(MyAppAnalytics)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult detay) {
                if (detay.getResponseCode() == 0) {
                    queryPurchases();
                }
            }
        });
        // The query started above completes asynchronously, so the preference read by
        // showAppOpenAd holds whatever an earlier query stored. Users without a stored username
        // get no ad, and the splash continues after 2 s.
        UserInfo session = new UserInfo(MyAppAnalytics.getApplicationContext());
        if (!session.username.equals("")) {
            showAppOpenAd();

        } else {
            try {
                SplashScreen.getInstance().continueAfterDelay(2000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public final void queryPurchases() {
        billingClient.queryPurchasesAsync("subs", (detay, purchasesList) -> handlePurchaseResult(detay, purchasesList));
    }

    /**
     * Only the first purchase carrying the remove-ads ID decides the flag. It becomes "1" when
     * that purchase is in the purchased state and its signature verifies, and "0" otherwise. With
     * no such purchase the flag is also "0". A non-OK query leaves the stored value untouched.
     */
    private void handlePurchaseResult(BillingResult detay, List<Purchase> purchasesList) {
        if (detay.getResponseCode() == 0) {
            boolean removeAdaActive = false;
            for (Purchase purchase : purchasesList) {
                if (!purchase.getProducts().contains("derya_abla_remove_ads")) continue;
                removeAdaActive = true;
                // 1 = purchased
                if (purchase.getPurchaseState() == 1) {
                    if (verifyPurchaseSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        savePreference("remove_ad", "1");
                    } else {
                        savePreference("remove_ad", "0");
                    }
                } else {
                    savePreference("remove_ad", "0");
                }
                break;
            }
            if (!removeAdaActive) {
                savePreference("remove_ad", "0");
            }
        }
    }
    public void showAppOpenAd() {
        MainActivity main = MainActivity.getInstance();
        // By operator precedence this is main == null || (!isResumed && !falciAvailable). With a
        // MainActivity instance present, the ad shows only while that activity is not resumed and
        // falciAvailable is false.
        boolean showAd = (main == null || !main.isResumed && !main.falciAvailable);
        if (getPreference("remove_ad").equals("1")) {
            showAd = false;
        }
        appOpenAd = new MaxAppOpenAd("YOUR_APPLOVIN_AD_UNIT_ID", MyAppAnalytics.getApplicationContext());
        appOpenAd.setListener(this);
        // x runs from 0 to 99, so x > 35 holds for 64 of 100 values. When the ad can't be shown at
        // once, a load is tried about 64% of the time, and otherwise the splash continues after 2
        // s.
        x = random.nextInt(100);
        if (appOpenAd.isReady() && isAdAvailable() && showAd) {
            appOpenAd.showAd("YOUR_APPLOVIN_AD_UNIT_ID");
        } else if (x > 35 && AppLovinSdk.getInstance(MyAppAnalytics.getApplicationContext()).isInitialized() && showAd) {
            // Display then happens in onAdLoaded.
            appOpenAd.loadAd();
        } else {
            try {
                SplashScreen.getInstance().continueAfterDelay(2000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public boolean isAdAvailable() {
        if(this.appOpenAd != null && AppLovinSdk.getInstance(MyAppAnalytics.getApplicationContext()).isInitialized()) {
            return isWithinHours(4);
        } else {
            return false;
        }
    }
    /**
     * Example: a load one hour ago gives 3,600,000 ms, below 4 × 3,600,000 = 14,400,000, so the
     * result is true. With lastAdLoadTime still 0 the difference is the whole epoch time, so the
     * result is false.
     */
    public final boolean isWithinHours(long requiredHours) {
        long dateDifference = (new Date()).getTime() - this.lastAdLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * requiredHours));
    }
    /**
     * Both preference helpers use the private file named after the package. apply writes
     * asynchronously, and getPreference returns "" for a missing key, so callers can use equals
     * without a null test.
     */
    public void savePreference(String key, String value) {
        SharedPreferences prefs = MyAppAnalytics.getSharedPreferences(
                MyAppAnalytics.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }
    public String getPreference(String key) {
        SharedPreferences prefs =
                MyAppAnalytics.getSharedPreferences(
                    MyAppAnalytics.getPackageName(),
                    Context.MODE_PRIVATE);
        String value = prefs.getString(key, "");
        if(!value.equals("")) {
           return value;
        } else {
            return "";
        }
    }
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared when any activity is destroyed, not only the one stored.
        currentActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onPurchasesUpdated(
            @NonNull BillingResult detay,
            @Nullable List<Purchase> purchases) {
    }

    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        lastAdLoadTime = (new Date()).getTime();
        // Records the load time, then shows the ad unless the stored flag says ads are removed.
        if(!getPreference("remove_ad").equals("1")) {
            appOpenAd.showAd("YOUR_APPLOVIN_AD_UNIT_ID");
        }
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        try {
            // Closing the ad lets the splash continue at once, while both failure callbacks below
            // wait 2 s.
            SplashScreen.getInstance().continueAfterDelay(0l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        try {
            SplashScreen.getInstance().continueAfterDelay(2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        try {
            SplashScreen.getInstance().continueAfterDelay(2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
