/*
 * Callback receiving an untyped client list together with an UpdateResponse.
 */
package unnamed;

import java.util.List;

public interface ResultCallback2 {
    void onResult(List clientList, UpdateResponse responseDataUpdateClient);
}
