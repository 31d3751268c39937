/*
 * The Toast instance made by super(context) is never shown. It only gives this class the Toast
 * type, and every overridden method forwards to base.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * The toast DialogUtils hands out: every call goes on to the toast it wraps, and a show that
 * fails (its window gone while the toast waited, for instance) is logged instead of crashing the
 * caller.
 */
public class SafeToast extends Toast {

    public final Toast base;

    public SafeToast(Context context, Toast base) {
        super(context);
        this.base = base;
    }

    @Override
    public void show() {
        // Only show is guarded. cancel and the setters forward without a catch, so an exception
        // from any of them still reaches the caller.
        try {
            base.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        base.cancel();
    }

    @Override
    public void setDuration(int duration) {
        base.setDuration(duration);
    }

    @Override
    public int getDuration() {
        return base.getDuration();
    }

    @Override
    public void setView(View view) {
        base.setView(view);
    }

    @Override
    public View getView() {
        return base.getView();
    }
}
