/*
 * Passes an intent through unchanged and wraps the result code and data in an ActivityResult, with
 * no checks on either.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the given intent as it is and reads what comes back as an ActivityResult.
 */
public class PickContract {

    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    public ActivityResult parseResult(int resultCode, Intent data) {
        return new ActivityResult(resultCode, data);
    }
}
