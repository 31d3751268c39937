/*
 * Binder that holds a reference to an ExtractionForegroundService, so a client bound to it can
 * reach the service object.
 */
package unnamed;

import android.os.Binder;

import com.google.android.play.core.assetpacks.ExtractionForegroundService;

public final class ForegroundServiceBinder extends Binder {
  public final ExtractionForegroundService service;

  public ForegroundServiceBinder(ExtractionForegroundService service) {
    this.service = service;
  }
}
