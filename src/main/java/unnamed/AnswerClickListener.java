/*
 * Handles a tap on a fortune row's yes or no button. It hides that row's answer buttons and
 * refreshes the list. It prepares a result timer and starts an 18-second answer timer. When the
 * answer timer finishes, it sends the chosen answer and starts the result timer, which later shows
 * the reply.
 */
package unnamed;

import android.view.View;

import com.pritera.deryaabla.R;

import java.util.ArrayList;

public class AnswerClickListener implements View.OnClickListener {
    public final FortuneAdapter adapter;
    public final FortuneResult result;
    public final ArrayList paramKeys;
    public final ArrayList responseKeys;
    public final FortuneAdapter.ViewHolder holder;

    public AnswerClickListener(FortuneAdapter adapter, FortuneResult result, ArrayList paramKeys, ArrayList responseKeys, FortuneAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.result = result;
        this.paramKeys = paramKeys;
        this.responseKeys = responseKeys;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AppHelper appHelper = new AppHelper(this.adapter.activity);
        appHelper.handleProgressDialog(1, this.adapter.activity.getResources().getString(R.string.d_abla_cevap_bekle), false, null, 0);
        // 8 is View.GONE. The flag is stored on the FortuneResult, so the notifyDataSetChanged
        // posted next redraws the row without the buttons.
        this.result.setAnswerButtonsVisibility(8);
        this.adapter.activity.runOnUiThread(new NotifyRunnable(this));
        // Created here but not started. The yes or no timer's onFinish starts it, so the answer
        // appears about 2 seconds after the answer request is sent.
        this.adapter.delayTimer = new ResultDelayTimer(this, 2000L, 1000L);
        // Tag "1" is the yes button, anything else the no button
        if (view.getTag().equals("1")) {
            // The timer runs 18000 ms with 1000 ms ticks. It is kept on the shared adapter field,
            // so a tap on another row replaces the reference.
            this.adapter.answerTimer = new YesAnswerTimer(this, 18000L, 1000L, appHelper);
            this.adapter.answerTimer.start();
        } else {
            this.adapter.answerTimer = new NoAnswerTimer(this, 18000L, 1000L, appHelper);
            this.adapter.answerTimer.start();
        }

    }
}
