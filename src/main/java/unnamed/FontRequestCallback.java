package unnamed;

import android.graphics.Typeface;

/**
 * Callback class for receiving the result of a font fetch.
 */
public abstract class FontRequestCallback {

    /**
     * Gets the fetched typeface and a flag saying whether it is a fallback.
     */
    public abstract void onFontRetrieved(Typeface typeface, boolean isFallback);

    public abstract void onFontRetrievalFailed(int reason);

}
