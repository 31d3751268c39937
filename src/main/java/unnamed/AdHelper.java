/*
 * Each load call makes a new MaxAdView for the banner unit id from resources, adds it to the
 * container, registers this object as its listener and starts the request. Only the last container
 * and view are remembered, so a load failure removes the most recently added banner. Of the
 * listener callbacks, only onAdLoadFailed does anything; the rest are empty.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.pritera.deryaabla.R;

/**
 * The app's banner ads (AppLovin MAX). load() puts a banner in the screen's own banner place (the
 * layout's maxAdView), load(container) in the given one. While the member has removed ads
 * (remove_ad "1") nothing is loaded; a banner that doesn't load is taken out of its place again.
 */
public class AdHelper implements MaxAdViewAdListener {

    public Activity activity;
    public Context context;
    public AppHelper prefs;
    public MaxAdView adView;
    public RelativeLayout container;

    public AdHelper(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // This AppHelper over the activity supplies the remove_ad preference, which is read again
        // on every load.
        prefs = new AppHelper(activity);
    }

    public void load() {
        load((RelativeLayout) activity.findViewById(R.id.maxAdView));
    }

    public void load(RelativeLayout container) {
        // The value is compared with "1" exactly, so any other stored value, or none, lets the
        // banner load.
        if (container == null || prefs.getPrefOrEmpty("remove_ad").equals("1")) {
            return;
        }
        this.container = container;
        adView = new MaxAdView(context.getResources().getString(R.string.ad_integration_app_banner_id), activity);
        adView.setListener(this);
        container.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Taking the view out leaves the banner place empty; adView still points to the removed
        // view.
        container.removeView(adView);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }
}
