/*
 * Reports a Firebase Remote Config outcome: onSuccess with a non-null result, or onFailure with
 * the exception.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

public interface RemoteConfigListener {
    public void onSuccess(@NonNull RemoteConfigResult result);
    public void onFailure(FirebaseRemoteConfigException exception);
}
