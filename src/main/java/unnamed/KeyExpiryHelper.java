/*
 * Stores a key in a KeyValueStore with a duration given in any TimeUnit.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class KeyExpiryHelper {

    @NonNull
    public final KeyValueStore store;

    public KeyExpiryHelper(@NonNull final KeyValueStore store) {
        this.store = store;
    }

    public void putWithExpiry(@NonNull final String key, final long value, @NonNull final TimeUnit expiry) {
        // value is read in expiry's unit and passed on as milliseconds, so 5 with SECONDS becomes
        // 5000.
        store.put(key, expiry.toMillis(value), 1L, 10000L, TimeUnit.MILLISECONDS, 50);
    }

}
