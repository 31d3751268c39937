/*
 * Forwards measurement events whose name is in the owner's eventNames set to the owner's receiver
 * as message 2. The bundle carries EventNames.map of the name under "events". All other events are
 * ignored.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class AnalyticsEventForwarder implements AppMeasurementSdk.OnEventListener {

  public final AnalyticsListenerRegistration owner;

  public AnalyticsEventForwarder(AnalyticsListenerRegistration owner) {
    this.owner = owner;
  }

  @Override
  public final void onEvent(String origin, String name, Bundle params, long creationTimestampMillis) {
    if (!owner.eventNames.contains(name)) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("events", EventNames.map(name));
    AnalyticsListenerRegistration.getReceiver(owner).onMessage(2, bundle);
  }
}
