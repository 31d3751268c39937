/*
 * Runnable that tells the chat activity's list adapter its data changed; it is posted to the UI
 * thread after a message is removed.
 */
package com.pritera.deryaabla;

public class RefreshAdapterTask implements Runnable {
    public final MenuItemClickListener menuListener;
    public RefreshAdapterTask(MenuItemClickListener menuListener)
    {
        this.menuListener=menuListener;
    }

    @Override
    public void run() {
        menuListener.longClickListener.listAdapter.activity.adapter.notifyDataSetChanged();
    }
}
