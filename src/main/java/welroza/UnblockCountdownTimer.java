/*
 * One-shot timer started by UserActionClickListener after its PaylasimPopMenuAsync request. onTick
 * does nothing, and onFinish shows a toast with the chosen user's name from userOptions.names at
 * the listener's index.
 */
package welroza;

import android.os.CountDownTimer;

import unnamed.DialogUtils;

public class UnblockCountdownTimer extends CountDownTimer {
    public final UserActionClickListener userActionListener;

    public UnblockCountdownTimer(UserActionClickListener userActionListener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.userActionListener = userActionListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        DialogUtils.makeToast(userActionListener.userOptions.showTask.parent.fragment.activity, userActionListener.userOptions.names[userActionListener.index] + " Engeli Kaldırıldı").show();
    }
}
