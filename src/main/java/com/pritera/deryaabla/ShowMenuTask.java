/*
 * Runnable that shows a prepared popup menu; MessageLongClickListener posts it to the UI thread
 * after building the menu's items.
 */
package com.pritera.deryaabla;

import android.widget.PopupMenu;

public class ShowMenuTask implements Runnable {
    public final PopupMenu menu;
    public final MessageLongClickListener longClickListener;
    public ShowMenuTask(MessageLongClickListener longClickListener, PopupMenu menu) {
        this.longClickListener = longClickListener;
        this.menu = menu;
    }

    @Override
    public void run() {

        menu.show();

    }
}
