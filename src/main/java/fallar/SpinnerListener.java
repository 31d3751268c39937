/*
 * Reacts to spinner selections by showing a waiting state and passing the chosen position to a
 * ResultCountDown, which later replaces the text. The timer reads the progress bar, text view and
 * message list straight from this listener's final fields.
 */
package fallar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritera.deryaabla.R;

import java.util.ArrayList;

public class SpinnerListener implements AdapterView.OnItemSelectedListener{
    public final Ugurlu_Sayi activity;
    public final ProgressBar progressBar;
    public final TextView resultView;
    public final ArrayList messages;


    public SpinnerListener(Ugurlu_Sayi activity, ProgressBar progressBar, TextView view, ArrayList arrayList) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.resultView = view;
        this.messages = arrayList;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Position 0 is the placeholder, so no waiting state is shown for it.
        if(i != 0) {
            progressBar.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.VISIBLE);
            resultView.setText(activity.getResources().getString(R.string.uf_10));
        }
        // A timer starts for every position, including 0. With 5000 ms and 1000 ms ticks, the
        // result appears about five seconds after the selection.
        ResultCountDown resultCountDown = new ResultCountDown(SpinnerListener.this,5000,1000, i);
        resultCountDown.start();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


}
