package unnamed;

import android.graphics.Typeface;
import android.os.CountDownTimer;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.pritera.deryaabla.R;

public class TooltipTimer extends CountDownTimer {

    public final TooltipRunnable runnable;

    public TooltipTimer(TooltipRunnable runnable, long i, long j) {
        super(i, j);
        this.runnable = runnable;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        ViewTooltip.l(runnable.adapter.activity, runnable.holder.homeLayout)
                .f(true)
                .m(ViewTooltip.Position.TOP)
                .n(17)
                .c(20)
                .e(true, 3500L)
                .d(20)
                .h(runnable.adapter.activity.getResources().getColor(R.color.yazisari))
                .q(runnable.adapter.activity.getResources().getColor(R.color.siyah))
                .p(runnable.adapter.activity.getResources().getString(R.string.falla_beni_tooltip_text))
                .r(Typeface.DEFAULT_BOLD)
                .o();
        runnable.adapter.preferences.putStringPref(runnable.adapter.activity.getResources().getString(R.string.falla_beni_tooltip_shared), "1");
    }
}
