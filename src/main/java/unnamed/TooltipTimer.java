/*
 * Delays the slot machine card's tooltip with a CountDownTimer whose onFinish shows the tooltip
 * and then records a preference, while onTick does nothing.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.CountDownTimer;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.pritera.deryaabla.R;

public class TooltipTimer extends CountDownTimer {

    public final TooltipRunnable runnable;

    /**
     * TooltipRunnable passes 1500 as both the total time and the interval, so onFinish runs about
     * 1.5 seconds after start.
     */
    public TooltipTimer(TooltipRunnable runnable, long i, long j) {
        super(i, j);
        this.runnable = runnable;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // The tooltip sits above the card's layout and hides on a click or after 3500 ms.
        ViewTooltip.on(runnable.adapter.activity, runnable.holder.homeLayout)
                .clickToHide(true)
                .position(ViewTooltip.Position.TOP)
                .setTextGravity(17)
                .arrowHeight(20)
                .autoHide(true, 3500L)
                .arrowWidth(20)
                .color(runnable.adapter.activity.getResources().getColor(R.color.yazisari))
                .textColor(runnable.adapter.activity.getResources().getColor(R.color.siyah))
                .text(runnable.adapter.activity.getResources().getString(R.string.falla_beni_tooltip_text))
                .textTypeFace(Typeface.DEFAULT_BOLD)
                .show();
        // This runs after show and stores "1" under the same preference key that TooltipRunnable
        // reads.
        runnable.adapter.preferences.putStringPref(runnable.adapter.activity.getResources().getString(R.string.falla_beni_tooltip_shared), "1");
    }
}
