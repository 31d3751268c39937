/*
 * Both fields start non-null, an empty agent string and an empty Bundle, so callers can read them
 * or add extras without null checks.
 */
package unnamed;

import android.os.Bundle;

/**
 * The settings an ad request is built with: the agent that asks and the extras for the ad
 * network. The free tarot screen makes one before its ads load.
 */
public class AdConfig {

    public String requestAgent = "";
    public Bundle extras = new Bundle();

    public String getRequestAgent() {
        return requestAgent;
    }

    public Bundle getExtras() {
        return extras;
    }
}
