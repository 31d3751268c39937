/*
 * Waits after a yes answer. When it finishes, it calls the progress dialog helper with 0, sends
 * the "sorucevabi" request with choice "1", the result id and the question id, and writes the
 * reply in bold into the row's answer text. It then starts the adapter's result timer, which
 * reveals the answer.
 */
package unnamed;

import ZalsaBex.FalSoruCevapAsync;

import android.graphics.Typeface;
import android.os.CountDownTimer;

public class YesAnswerTimer extends CountDownTimer {
    public final AppHelper appHelper;
    public final AnswerClickListener listener;

    public YesAnswerTimer(AnswerClickListener listener, long millisInFuture, long countDownInterval, AppHelper appHelper) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        this.appHelper = appHelper;
    }

    @Override
    public void onFinish() {
        this.appHelper.handleProgressDialog(0, "", true, null, 0);
        (new FalSoruCevapAsync(this.listener.adapter.activity, 0, this.listener.paramKeys, this.listener.responseKeys, this.listener.holder.answerText)).execute("sorucevabi", this.listener.result.getId(), "1", this.listener.result.getQuestionId());
        this.listener.holder.answerText.setTypeface(Typeface.DEFAULT_BOLD);
        this.listener.adapter.delayTimer.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
