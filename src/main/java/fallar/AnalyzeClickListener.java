/*
 * Handles the analyse button on the year-picker screen. It accepts birth years from 1950 to 2010,
 * swaps the picker and button for the result view and a progress bar, and starts a five-second
 * ZodiacCountdownTimer that fills in the result. Any other year shows a message and leaves the
 * screen unchanged.
 */
package fallar;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritera.deryaabla.R;

public class AnalyzeClickListener implements View.OnClickListener {
    public final Cin_Fali cinFali;
    public final DatePicker picker;
    public final Button button;
    public final TextView resultView;
    public final ProgressBar progressBar;

    public AnalyzeClickListener(Cin_Fali cin_fali, DatePicker picker, Button button, TextView resultView, ProgressBar progressBar) {
        this.cinFali = cin_fali;
        this.picker = picker;
        this.button = button;
        this.resultView = resultView;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        // Both bounds are inclusive: 1950 and 2010 pass, while 1949 and 2011 show the cinf_1
        // message.
        if (picker.getYear() <= 2010 && picker.getYear() >= 1950) {
            picker.setVisibility(View.GONE);
            button.setVisibility(View.GONE);

            resultView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // The timer runs 5000 ms with 1000 ms ticks and gets this listener, so it can reach
            // the activity and all four views.
            new ZodiacCountdownTimer(this, 5000, 1000).start();
        } else {
            cinFali.helper.showMessage(cinFali.getResources().getString(R.string.cinf_1), "Tamam", 2);
        }
    }
}
