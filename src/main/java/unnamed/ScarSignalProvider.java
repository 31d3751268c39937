/*
 * Collects ad signals for a placement by asking the Google Mobile Ads QueryInfo API to generate
 * query info with a default AdRequest and the ad format mapped by toAdFormat. The result goes to a
 * QueryInfoCallback for that placement. That callback wraps a SignalCollectionListener, which ties
 * together the dispatch group, the signal store and the result callback. Requests without a
 * placementId are never generated; they are reported at once through reportFailure with a fixed
 * message.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

public class ScarSignalProvider extends SignalsCollectorBase {
  public SignalStore<QueryInfo> signalCallback;

  public ScarSignalProvider(SignalStore<QueryInfo> signalCallback) {
    this.signalCallback = signalCallback;
  }

  @Override
  public void collectSignal(
      Context context,
      String placementId,
      UnityAdFormat adFormat,
      SignalDispatchGroup signalCollectRequest,
      SignalsResultCallback callback) {
    AdRequest adRequest = new AdRequest.Builder().build();
    QueryInfoCallback queryInfoLoadCallback =
        new QueryInfoCallback(
            placementId,
            new SignalCollectionListener<>(signalCollectRequest, signalCallback, callback));

    QueryInfo.generate(context, toAdFormat(adFormat), adRequest, queryInfoLoadCallback);
  }

  @Override
  public void collectSignalWithoutPlacement(
      Context context,
      UnityAdFormat adFormat,
      SignalDispatchGroup signalCollectRequest,
      SignalsResultCallback callback) {
    reportFailure(
        "GMA v2000 - SCAR signal retrieval without a placementId not relevant",
        signalCollectRequest,
        callback);
  }

  /**
   * Only BANNER, INTERSTITIAL and REWARDED have their own mapping; any other value falls back to
   * BANNER, and a null argument makes the switch throw NullPointerException.
   */
  public AdFormat toAdFormat(UnityAdFormat adFormat) {
    switch (adFormat) {
      case BANNER:
        return AdFormat.BANNER;
      case INTERSTITIAL:
        return AdFormat.INTERSTITIAL;
      case REWARDED:
        return AdFormat.REWARDED;
      default:
        return AdFormat.BANNER;
    }
  }
}
