/*
 * Shows a cancellable ProgressDialog and closes it from a main-thread Handler after a delay chosen
 * by kind.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * A short popup shown while a screen swaps in a fresh fragment (a fragment commit is
 * asynchronous): a spinner with the message, closed by itself after half a second, or a second
 * for kind 1.
 */
public class MessagePopup {
    public final Activity activity;
    public final String message;
    public final int kind;

    public MessagePopup(Activity activity, String message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    public void show() {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.show();
        // Runs on the main looper after 1000 ms for kind 1 and 500 ms for any other kind. It
        // checks isShowing because a tap may already have cancelled the dialog, and it leaves a
        // finishing activity's window alone.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing() && !activity.isFinishing()) dialog.dismiss();
        }, kind == 1 ? 1000 : 500);
    }
}
