/*
 * Counts down the given period, then clears PaylasimYorumlarAsync.loadingMore so the scroll
 * listener may request another page.
 */
package ZalsaBex;

import android.os.CountDownTimer;

public class ScrollLockTimer extends CountDownTimer {
    public final CommentsUiUpdater updater;

    public ScrollLockTimer(CommentsUiUpdater updater, long period, long countDownInterval) {
        super(period, countDownInterval);
        this.updater = updater;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        PaylasimYorumlarAsync.loadingMore = false;
    }
}
