/*
 * When its countdown ends, it marks the listener's result answer as visible (0 is View.VISIBLE)
 * and posts a list redraw, so getView shows the answer text.
 */
package unnamed;

import android.os.CountDownTimer;

public class ResultDelayTimer extends CountDownTimer {
    public final AnswerClickListener listener;

    public ResultDelayTimer(AnswerClickListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        this.listener.result.setAnswerVisibility(0);
        this.listener.adapter.activity.runOnUiThread(new NotifyUiRunnable(this));
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
