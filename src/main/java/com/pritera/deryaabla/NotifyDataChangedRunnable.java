/*
 * ConfirmDeleteListener runs this on the UI thread after it removes a row, so the full adapter
 * refresh happens there.
 */
package com.pritera.deryaabla;

public class NotifyDataChangedRunnable implements Runnable {

    public final ConfirmDeleteListener confirmListener;

    public NotifyDataChangedRunnable(ConfirmDeleteListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        confirmListener.listener.adapter.notifyDataSetChanged();
    }
}
