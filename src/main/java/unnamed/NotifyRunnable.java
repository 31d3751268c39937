/*
 * Posted to the UI thread by AnswerClickListener, so the list redraws once the answer buttons are
 * hidden.
 */
package unnamed;

public class NotifyRunnable implements Runnable {
    public final AnswerClickListener listener;

    public NotifyRunnable(AnswerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.adapter.notifyDataSetChanged();
    }
}
