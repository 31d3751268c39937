/*
 * Posted by ResultDelayTimer, so the list redraws after the answer is marked visible.
 */
package unnamed;

public class NotifyUiRunnable implements Runnable {
    public final ResultDelayTimer timer;

    public NotifyUiRunnable(ResultDelayTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        this.timer.listener.adapter.notifyDataSetChanged();
    }
}
