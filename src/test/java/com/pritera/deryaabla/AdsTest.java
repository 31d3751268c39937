package com.pritera.deryaabla;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import unnamed.HomeFragment;

import static com.pritera.deryaabla.ScreenHelp.find;
import static com.pritera.deryaabla.ScreenHelp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads and the no-ads subscription: the ad stand-ins fill no slot, and no purchase here carries a signature the app accepts. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @After
    public void ownNothing() {
        // The test purchase is set through a static call, so it is reset after each test to keep
        // one test's purchase from reaching the next.
        BillingClient.setTestPurchase(null);
    }

    @Test
    public void theHubsBannerSlotStaysEmptyAndTheAppOpensWithoutAnAd() {
        site.logIn("ayse");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        HomeFragment.getInstance().setUserVisibleHint(true);
        idle(0);
        assertNull(find(main.bannerLayout, MaxAdView.class));

        // The app-open manager finds no subscription and shows no ad; the app goes on without one.
        BillingClient.setTestPurchase(purchase());
        // onStart is called directly on a new manager rather than through the application's
        // lifecycle.
        new AppOpenManager((AnalyticsApplication) RuntimeEnvironment.getApplication()).onStart();
        idle(0);
        // "0" is written rather than left empty, which shows that the check ran and found no
        // accepted subscription.
        assertEquals("0", prefs().getString("remove_ad", ""));
        assertTrue(main.bannerLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theNoAdsOfferIsListedButNeitherTappingNorAPurchaseWithoutTheStoresSignatureRemovesAds() {
        Store.Member ayse = site.logIn("ayse");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_magaza);
        Magaza store = Robolectric.buildActivity(Magaza.class, shadowOf(main).getNextStartedActivity()).setup().get();
        store.noAdsImage.performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        ActivityNoAds noAds = Robolectric.buildActivity(ActivityNoAds.class, next).setup().visible().get();
        idle(0);
        assertEquals(1, noAds.subsRecycler.getAdapter().getItemCount());
        RecyclerView.ViewHolder offer = noAds.subsRecycler.findViewHolderForAdapterPosition(0);

        offer.itemView.performClick();
        idle(1000);
        // With no test purchase set, the tap must not mark ads as removed.
        assertNotEquals("1", prefs().getString("remove_ad", ""));

        BillingClient.setTestPurchase(purchase());
        offer.itemView.performClick();
        idle(1000);
        // The purchase carries a signature the app does not accept, so the error string appears as
        // a toast, and neither the preference nor the site's reklamsiz records change.
        assertEquals(noAds.getString(R.string.hata_olustu), ShadowToast.getTextOfLatestToast());
        assertNotEquals("1", prefs().getString("remove_ad", ""));
        assertTrue(site.backend.store.records(ayse, "reklamsiz").isEmpty());
    }

    private static Purchase purchase() {
        try {
            // The Purchase constructor takes the order JSON and a signature string and declares a
            // checked exception, which is wrapped in an AssertionError so the helper can be called
            // inline.
            return new Purchase("{\"orderId\":\"GPA.9009\",\"purchaseToken\":\"s1\",\"productId\":\"derya_abla_remove_ads\"}", "imza");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * These are the package-named preferences in which the app keeps remove_ad.
     */
    private static android.content.SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}
