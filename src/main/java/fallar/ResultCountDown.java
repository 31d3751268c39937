/*
 * Waits out a countdown and then writes a result message chosen by a spinner position.
 * SpinnerListener creates and starts one timer per selection. When the timer finishes, it reads
 * that listener's final progressBar, resultView and messages fields directly.
 */
package fallar;

import android.os.CountDownTimer;
import android.view.View;

public class ResultCountDown extends CountDownTimer{
    public final SpinnerListener spinnerListener;
    public final int selected;
    
    public ResultCountDown(SpinnerListener spinnerListener, long millisInFuture, long countDownInterval, int i) {
        super(millisInFuture,countDownInterval);
        this.spinnerListener = spinnerListener;
        this.selected = i;
    }


    /**
     * Ticks are ignored; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }


    @Override
    public void onFinish() {
        // The progress bar is hidden for every position, including 0, before any text is chosen.
        spinnerListener.progressBar.setVisibility(View.INVISIBLE);
        // Positions 1 to 27 map to message index (selected - 1) % 9; for example, 13 gives 12 % 9
        // = 3. Positions 28 to 31 are assigned separately, to indices 7, 8, 3 and 1. Every index
        // used is between 0 and 8, matching the nine messages the activity builds.
        switch (selected) {

            // Position 0 is the placeholder entry, so the result text is left unchanged.
            case 0:

                break;
            case 1:
            case 10:
            case 19:
                spinnerListener.resultView.setText(spinnerListener.messages.get(0).toString());
                break;

            case 2:
            case 11:
            case 20:
            case 31:
                spinnerListener.resultView.setText(spinnerListener.messages.get(1).toString());
                break;


            case 3:
            case 12:
            case 21:
                spinnerListener.resultView.setText(spinnerListener.messages.get(2).toString());
                break;
            case 4:
            case 13:
            case 22:
            case 30:
                spinnerListener.resultView.setText(spinnerListener.messages.get(3).toString());
                break;


            case 5:
            case 14:
            case 23:
                spinnerListener.resultView.setText(spinnerListener.messages.get(4).toString());
                break;

            case 6:
            case 15:
            case 24:
                spinnerListener.resultView.setText(spinnerListener.messages.get(5).toString());
                break;


            case 7:
            case 16:
            case 25:
                spinnerListener.resultView.setText(spinnerListener.messages.get(6).toString());
                break;


            case 8:
            case 17:
            case 26:
            case 28:
                spinnerListener.resultView.setText(spinnerListener.messages.get(7).toString());
                break;


            case 9:
            case 18:
            case 27:
            case 29:
                spinnerListener.resultView.setText(spinnerListener.messages.get(8).toString());
                break;
        }
    }
}
