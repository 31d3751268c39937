/*
 * Creates the rewarded ad for the integration id taken from the app's string resources, and starts
 * loading it straight away so it is already loading when the screen needs it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.pritera.deryaabla.R;

/**
 * The rewarded video (AppLovin MAX) that a screen offers for credits: made and loaded here; the
 * screen shows it once it is ready and grants the credit itself after it was watched.
 */
public class RewardedAds {

    public MaxRewardedAd rewardedAd;

    public RewardedAds(Activity activity, Context context) {
        rewardedAd = MaxRewardedAd.getInstance(context.getResources().getString(R.string.ad_integration_app_rewarded_id), activity);
        rewardedAd.loadAd();
    }
}
