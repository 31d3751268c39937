/*
 * Marks the countdown's teller as having shown its tooltip, then rebinds that adapter position.
 */
package com.pritera.deryaabla;

public class ItemRefreshRunnable implements Runnable
{
    public final TooltipCountdown fg;

    public ItemRefreshRunnable(TooltipCountdown countdown)
    {
        fg = countdown;
    }

    @Override
    public void run()
    {
        fg.fortune.setTooltipShown(true);
        fg.adapter.notifyItemChanged(fg.position);
    }

}
