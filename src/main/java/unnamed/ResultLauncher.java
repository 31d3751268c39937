/*
 * Ties one request code to one callback. launch builds the intent through the PickContract and
 * starts it, and onActivityResult turns the returned code and data back into an ActivityResult
 * through that same contract.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity for its result with startActivityForResult and hands the result to a
 * callback. The host activity passes what its onActivityResult receives on to
 * onActivityResult(requestCode, resultCode, data) here; a result for another request code is
 * left to the host.
 */
public class ResultLauncher<I> {
    /**
     * This constant is the same for every instance, so two launchers on one host activity would
     * both claim the same result.
     */
    public static final int REQUEST_CODE = 7001;

    private final Activity activity;
    private final PickContract contract;
    private final ResultCallback<ActivityResult> callback;

    public ResultLauncher(Activity activity, PickContract contract, ResultCallback<ActivityResult> callback) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
    }

    public void launch(I input) {
        activity.startActivityForResult(contract.createIntent(activity, (Intent) input), REQUEST_CODE);
    }

    /** Returns true when the result was this launcher's and went to its callback. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // The callback runs whatever the result code was, including a cancelled one, and the
        // contract decides what that becomes.
        callback.onResult(contract.parseResult(resultCode, data));
        return true;
    }
}
