package com.pritera.deryaabla;

import unnamed.ItemPopupMenu;

/**
 * Shows the popup menu. MessageLongClickListener posts it through runOnUiThread.
 */
public class ShowMenuTask implements Runnable {
    public final ItemPopupMenu menu;
    public final MessageLongClickListener longClickListener;
    public ShowMenuTask(MessageLongClickListener longClickListener, ItemPopupMenu menu) {
        this.longClickListener = longClickListener;
        this.menu = menu;
    }

    @Override
    public void run() {

        menu.show();

    }
}
