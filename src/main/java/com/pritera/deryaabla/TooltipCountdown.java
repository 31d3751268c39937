/*
 * When its timer ends, shows a teller's short note as a tooltip on the card's profile image inside
 * its grid layout. 4000 ms later, ItemRefreshRunnable marks the note shown and rebinds the item,
 * which stops onBindViewHolder from starting further countdowns for it. The position is the one
 * captured at bind time.
 */
package com.pritera.deryaabla;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.tomergoldst.tooltips.ToolTip;
import com.tomergoldst.tooltips.ToolTipsManager;

import unnamed.Fortuneteller;

public class TooltipCountdown extends CountDownTimer
{
    public final Fortuneteller fortune;
    public final FalciSec.FortuneAdapter adapter;
    public final FalciSec.FortuneViewHolder holder;
    public final int position;

    public TooltipCountdown(FalciSec.FortuneAdapter adapter, long millisInFuture, long countDownInterval, FalciSec.FortuneViewHolder holder, Fortuneteller fortune, int position)
    {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.holder = holder;
        this.fortune = fortune;
        this.position = position;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {/* ignore */}

    /*
     * Show the tooltip, then mark it shown after a delay
    * */
    @Override
    public void onFinish()
    {
        ToolTipsManager v = new ToolTipsManager();
        // The activity held by the adapter gives the tooltip its context and its colour resources.
        ToolTip.Builder b = new ToolTip.Builder(adapter.activity, holder.profileImage, holder.gridLayout, fortune.getShortNote(), 1);
        b.setAlign(0);
        b.withArrow(true);
        b.setTextAppearance(R.style.TomerTooltipTextAppearance);
        b.setBackgroundColor(adapter.activity.getResources().getColor(R.color.ana_mor_acik));

        v.show(b.build());
        // Runs on the main looper, because ItemRefreshRunnable calls adapter.notifyItemChanged.
        new Handler(Looper.getMainLooper()).postDelayed(new ItemRefreshRunnable(this), 4000);
    }

}
