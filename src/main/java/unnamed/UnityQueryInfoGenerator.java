/*
 * Requests ad query info for an ad unit. It builds an AdRequest from the injected h6, wraps the
 * group and result in a bb7 listener inside an ff6 callback carrying the ad unit id, and hands
 * these with the mapped AdFormat to QueryInfo.generate, which reports back through the callback.
 * The four-argument d takes the ad unit id from the inherited e method for the format.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

public class UnityQueryInfoGenerator extends gb7
{
    public h6 requestFactory;
    
    public UnityQueryInfoGenerator(final h6 requestFactory) {
        this.requestFactory = requestFactory;
    }
    
    public AdFormat toAdFormat(final UnityAdFormat unityAdFormat) {
        // Any format other than banner, interstitial or rewarded maps to UNKNOWN.
        switch (unityAdFormat) {
            default: {
                return AdFormat.UNKNOWN;
            }
            case BANNER: {
                return AdFormat.BANNER;
            }
            case INTERSTITIAL: {
                return AdFormat.INTERSTITIAL;
            }
            case REWARDED: {
                return AdFormat.REWARDED;
            }
        }
    }
    
    @Override
    public void c(final Context context, final String adUnitId, final UnityAdFormat unityAdFormat, final b91 group, final hb7 result) {
        final AdRequest adRequest = this.requestFactory.a();
        bb7<b91> queryListener = new bb7<b91>(group, result);
        final ff6 callback = new ff6(adUnitId, queryListener);
        QueryInfo.generate(context, this.toAdFormat(unityAdFormat), adRequest, callback);
    }
    
    @Override
    public void d(final Context context, final UnityAdFormat unityAdFormat, final b91 group, final hb7 result) {
        this.c(context, this.e(unityAdFormat), unityAdFormat, group, result);
    }
}
