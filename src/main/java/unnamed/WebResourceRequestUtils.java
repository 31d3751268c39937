/*
 * Static pass-throughs to a WebResourceRequest's URL and main-frame flag, in a class marked for
 * API 21 and above, where these methods exist.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = 21)
public class WebResourceRequestUtils {

  @NonNull
  public static Uri getUrl(@NonNull WebResourceRequest request) {
    return request.getUrl();
  }

  public static boolean isForMainFrame(@NonNull WebResourceRequest request) {
    return request.isForMainFrame();
  }

}
