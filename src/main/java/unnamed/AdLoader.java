/*
 * Loads one AppLovin MAX interstitial and shows it at most once, either as soon as it loads
 * (showOnLoad) or when showInterstitial is called, unless the "remove_ad" preference is "1" or a
 * quota is used up. Limits come from AppHelper preferences, with defaults of 5 per day and 120 per
 * hour. Running counts live in the "AdPreferences" SharedPreferences. canShowAd reads these
 * counts, and recordAdShown updates them just before each show. After a show, adShown is set and
 * the listener is detached, so no later callback can show again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.pritera.deryaabla.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdLoader implements MaxAdListener {

    public Activity activity;
    public Context context;
    public MaxInterstitialAd interstitialAd;
    // When set, the ad is shown as soon as it has loaded.
    public boolean showOnLoad = false;
    public boolean adShown = false;
    public AppHelper prefs;
    public int maxAdsPerDay;
    public int maxAdsPerHour;

    /**
     * Starts true and is set false by canShowAd when the stored last ad hour equals the current
     * hour of day. Nothing sets it back to true, so after that every recordAdShown on this
     * instance leaves the daily count unchanged.
     */
    public boolean hourAllowed = true;

    public AdLoader(Activity activity, Context context, Boolean showOnLoad) {

        this.activity = activity;
        this.context = context;
        this.showOnLoad = showOnLoad;
        prefs = new AppHelper(activity);

        // A present value must be numeric, because Integer.parseInt throws NumberFormatException
        // otherwise; an empty value falls back to the default.
        if (!prefs.getPrefOrEmpty("apiCountForAdCount").equals("")) {
            maxAdsPerDay = Integer.parseInt(prefs.getPrefOrEmpty("apiCountForAdCount"));
        } else {
            maxAdsPerDay = 5;
        }

        if (!prefs.getPrefOrEmpty("apiCountForHourCount").equals("")) {
            maxAdsPerHour = Integer.parseInt(prefs.getPrefOrEmpty("apiCountForHourCount"));
        } else {
            maxAdsPerHour = 120;
        }

        // The listener is attached before loadAd so that onAdLoaded reaches this object.
        interstitialAd = new MaxInterstitialAd(activity.getResources().getString(R.string.ad_integration_app_interstitial_id), activity);
        interstitialAd.setListener(this);

        if (!prefs.getPrefOrEmpty("remove_ad").equals("1")) {
            if (canShowAd()) {
                interstitialAd.loadAd();
            }
        }

    }


    public void showInterstitial() {

        if (!prefs.getPrefOrEmpty("remove_ad").equals("1")) {
            if (interstitialAd.isReady()) {
                // When showOnLoad is true this path does nothing and onAdLoaded does the showing.
                // Counters are recorded before showAd is called.
                if (!showOnLoad && !adShown && canShowAd()) {
                    recordAdShown();
                    interstitialAd.showAd();
                    adShown = true;
                    // Detaching the listener means this object gets no further callbacks for this
                    // ad.
                    interstitialAd.setListener(null);
                }
            }
        }

    }


    /**
     * Drops this loader's ad before a new loader takes its place: with the listener detached it is
     * never shown.
     */
    public void destroy() {
        interstitialAd.setListener(null);
    }

    @Override
    public void onAdLoaded(@NonNull final MaxAd ad) {
        if (!prefs.getPrefOrEmpty("remove_ad").equals("1")) {

            if (showOnLoad) {
                if (!adShown && canShowAd()) {
                    recordAdShown();
                    interstitialAd.showAd();
                    adShown = true;
                    interstitialAd.setListener(null);
                }
            }
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull final String adUnitId, @NonNull final MaxError error) {
    }

    @Override
    public void onAdDisplayed(@NonNull final MaxAd ad) {
    }

    @Override
    public void onAdClicked(@NonNull final MaxAd ad) {
    }

    @Override
    public void onAdHidden(@NonNull final MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(@NonNull final MaxAd ad, @NonNull final MaxError error) {

    }


    public final boolean canShowAd() {
        // Counts are read and reset only in local variables; nothing is written here. Example with
        // the defaults of 5 per day: a stored dailyAdCount of 5 under today's date gives 5 < 5,
        // which is false, so no ad. The same count stored under an earlier date resets to 0 and is
        // allowed.
        SharedPreferences prefs = activity.getSharedPreferences("AdPreferences", Context.MODE_PRIVATE);
        int dailyCount = prefs.getInt("dailyAdCount", 0);
        String lastAdDate = prefs.getString("lastAdDate", "");

        int hourlyCount = prefs.getInt("hourlyAdCount", 0);
        int lastAdHour = prefs.getInt("lastAdHour", -1);

        String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (!currentDate.equals(lastAdDate)) {
            dailyCount = 0;
            hourlyCount = 0;
        }
        if (currentHour != lastAdHour) {
            hourlyCount = 0;
        }
        if (currentHour == lastAdHour) {
            hourAllowed = false;
        }
        // A daily limit of exactly 100 acts as unlimited: the count is forced to 0, so the daily
        // check 0 < 100 always passes.
        if (maxAdsPerDay == 100) {
            dailyCount = 0;
        }
        // An hourly limit of exactly 100 acts as unlimited while the daily count is below its
        // limit, because the hourly count is zeroed and 0 < 100 passes.
        if (maxAdsPerHour == 100 && dailyCount < maxAdsPerDay) {
            hourlyCount = 0;
        }

        return dailyCount < maxAdsPerDay && hourlyCount < maxAdsPerHour;
    }

    public final void recordAdShown() {
        SharedPreferences prefs = activity.getSharedPreferences("AdPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        int currentHour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);

        int hourlyCount = prefs.getInt("hourlyAdCount", 0);
        String lastAdDate = prefs.getString("lastAdDate", "");
        // The hourly count restarts when the day or the hour of day changes. Example: with a
        // stored hour of 14 and a count of 2 on the same day, a show at hour 14 stores 3, and a
        // show at hour 15 stores 1.
        if (!currentDate.equals(lastAdDate) || currentHour != prefs.getInt("lastAdHour", -1)) {
            hourlyCount = 0;
        }

        hourlyCount++;
        int dailyCount = prefs.getInt("dailyAdCount", 0);
        if (!currentDate.equals(lastAdDate)) {
            dailyCount = 0;
        }
        if (hourAllowed) {
            dailyCount++;
        }
        editor.putInt("dailyAdCount", dailyCount);

        editor.putString("lastAdDate", currentDate);
        editor.putInt("hourlyAdCount", hourlyCount);
        editor.putInt("lastAdHour", currentHour);
        // apply updates the in-memory preferences at once, so a following canShowAd sees the new
        // counts, and writes to disk in the background.
        editor.apply();
    }
}
