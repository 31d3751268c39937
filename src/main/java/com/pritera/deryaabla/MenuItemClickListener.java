/*
 * Handles a tap on the popup menu built for one chat message, dispatching on the item id set when
 * the menu was created. The message is looked up by the position saved in the long-click listener,
 * so it is read from the activity's messages list as that list stands at tap time. Profile lookup,
 * copy and delete act at once; block and report only open a confirmation dialog, and that dialog's
 * listener makes the server call.
 */
package com.pritera.deryaabla;

import ZalsaBex.ProfilVeriDuzeltAsync;
import ZalsaBex.UyeBilgiAsync;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.CommentItem;
import android.widget.PopupMenu;

public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MessageLongClickListener longClickListener;
    public final AlertDialog.Builder builder;
    public MenuItemClickListener(MessageLongClickListener messageLongClickListener, AlertDialog.Builder builder)
    {
        this.longClickListener=messageLongClickListener;
        this.builder=builder;

    }
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int position = this.longClickListener.position;
        CommentItem comment = (CommentItem) this.longClickListener.listAdapter.activity.messages.get(position);
        // A fresh list is made for each tap. For block and report it is handed to the confirmation
        // listener, which fills in the key names only when the user confirms.
        ArrayList<String> params = new ArrayList<>();


        if (menuItem.getItemId() == 5) {
            new UyeBilgiAsync(longClickListener.listAdapter.activity, null).execute("uyebilgi", comment.getUsername());
        }
        if (menuItem.getItemId() == 3) {
            ClipboardManager clipboard = (ClipboardManager) longClickListener.listAdapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(comment.getText());
            Toast toast = Toast.makeText(longClickListener.listAdapter.activity, longClickListener.listAdapter.activity.getResources().getString(R.string.copied_txt), Toast.LENGTH_LONG);
            toast.show();
        }
        if (menuItem.getItemId() == 0) {
            params.add("islem");
            params.add("alan");
            params.add("id");
            // Keys islem, alan and id pair in order with "tekmesajsil", the username and the
            // message id.
            new ProfilVeriDuzeltAsync(longClickListener.listAdapter.activity, null, params, 0).execute("tekmesajsil", comment.getUsername(), comment.getId());

            // The message is removed locally right after the request starts, without waiting for
            // its result. The adapter is then refreshed on the UI thread so the list matches the
            // data.
            longClickListener.listAdapter.activity.messages.remove(position);
            longClickListener.listAdapter.activity.runOnUiThread(new RefreshAdapterTask(this));
        }
        if(menuItem.getItemId()==1)
        {
            builder.setTitle(longClickListener.listAdapter.activity.getResources().getString(R.string.emin_misiniz));
            builder.setPositiveButton("Evet", new BlockUserConfirmListener(this, params,comment));
            builder.setNegativeButton(longClickListener.listAdapter.activity.getResources().getString(R.string.no_string), null);
            // The dialog is kept on the activity in blockDialog; report (id 2) reuses the same
            // field and the same builder.
            longClickListener.listAdapter.activity.blockDialog = this.builder.create();
            longClickListener.listAdapter.activity.blockDialog.show();
        }
        if(menuItem.getItemId()==2)
        {
            builder.setTitle(longClickListener.listAdapter.activity.getResources().getString(R.string.emin_misiniz));
            builder.setPositiveButton("Evet", new ReportUserConfirmListener(this, params,comment));
            builder.setNegativeButton(longClickListener.listAdapter.activity.getResources().getString(R.string.no_string), null);
            longClickListener.listAdapter.activity.blockDialog = this.builder.create();
            longClickListener.listAdapter.activity.blockDialog.show();
        }

        // Returns false for every id, including 88, which no branch handles.
        return false;
    }
}
