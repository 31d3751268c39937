/*
 * Opens a popup menu of actions for one chat message when its row is long-pressed. The listener
 * keeps the adapter, the message and its list position so that MenuItemClickListener can act on
 * the same message later.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.view.View;

import unnamed.CommentItem;
import android.widget.PopupMenu;

public class MessageLongClickListener implements View.OnLongClickListener{
    public final CommentItem comment;
    public final int position;
    public final MesajlarOku.MessageListAdapter listAdapter;
    public  MessageLongClickListener(MesajlarOku.MessageListAdapter listAdapter, CommentItem comment, int position) {
        this.comment=comment;
        this.position=position;
        this.listAdapter=listAdapter;
    }
    @Override
    public boolean onLongClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(listAdapter.activity);
        PopupMenu popupMenuItem = new PopupMenu(listAdapter.activity, view);
        // Item ids are what MenuItemClickListener dispatches on: 5 profile lookup, 3 copy text, 0
        // delete, 1 block, 2 report.
        popupMenuItem.getMenu().add(0, 5, 0, listAdapter.activity. getResources().getString(R.string.profil_gor));
        popupMenuItem.getMenu().add(3, 3, 1, listAdapter. activity.getResources().getString(R.string.msjk_9));
        String s88 = String.format(listAdapter.activity.getResources().getString(R.string.msjk_10), comment.getDate());
        // Shows the message's date formatted into msjk_10. No handler exists for id 88.
        popupMenuItem.getMenu().add(88, 88, 1,s88 );
        popupMenuItem.getMenu().add(0, 0, 0, listAdapter.activity.getResources().getString(R.string.msjk_13));
        popupMenuItem.getMenu().add(1, 1, 1, listAdapter.activity.getResources().getString(R.string.msg_act_14));
        popupMenuItem.getMenu().add(2, 2, 2, listAdapter.activity.getResources().getString(R.string.sikayet_et));
        // Long clicks arrive on the UI thread, where runOnUiThread runs the task at once. The menu
        // is therefore showing before the listener below is set, but it is still attached before
        // any item can be tapped.
        listAdapter.activity.runOnUiThread(new ShowMenuTask(this, popupMenuItem));
        popupMenuItem.setOnMenuItemClickListener(new MenuItemClickListener(this, builder));

        // Returning true marks the long press as handled.
        return true;
    }
}
