/*
 * An unchanging pair of a result code and its Intent, both set once in the constructor; nothing
 * here checks data for null.
 */
package unnamed;

import android.content.Intent;

/**
 * What a started activity handed back: its result code and the intent with its data.
 */
public class ActivityResult {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
