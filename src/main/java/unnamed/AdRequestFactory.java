/*
 * Builds AdMob ad requests that carry the request agent and AdMob network extras taken from an
 * AdConfig.
 */
package unnamed;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    public AdConfig provider;

    public AdRequestFactory(AdConfig provider){
        this.provider = provider;
    }

    /**
     * Reads provider on each call, so replacing the public field changes later requests. Callers
     * can add settings before build.
     */
    public AdRequest.Builder newBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder()
                .setRequestAgent(provider.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, provider.getExtras());
        return builder;
    }

    public AdRequest build2() {
        return newBuilder().build();
    }

    public AdRequest buildWithAdString(String adString) {
        return newBuilder().setAdString(adString).build();
    }
}
