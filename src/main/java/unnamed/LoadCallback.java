/*
 * Callback that receives a loaded resource, which is never null.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface LoadCallback {
    void onLoaded(@NonNull LoadedResource<?> resource);
}
