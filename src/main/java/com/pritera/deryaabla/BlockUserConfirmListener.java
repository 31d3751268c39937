/*
 * Confirms a block chosen from a message's popup menu. When the dialog's positive button is
 * clicked, it marks the chat as blocked on the hosting activity, sends the block through
 * ProfilVeriDuzeltAsync, then calls the activity's sendBlockRequest.
 */
package com.pritera.deryaabla;

import ZalsaBex.ProfilVeriDuzeltAsync;

import android.content.DialogInterface;

import java.util.ArrayList;

import unnamed.CommentItem;

public class BlockUserConfirmListener implements DialogInterface.OnClickListener{
    public final ArrayList params;
    public final CommentItem comment;
    public final MenuItemClickListener menuListener;
    public BlockUserConfirmListener(MenuItemClickListener listener, ArrayList params, CommentItem comment)
    {
        this.menuListener=listener;
        this.params=params;
        this.comment=comment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The two key names pair, in order, with the two values passed to execute below.
        params.add("islem");
        params.add("veri");
        menuListener.longClickListener.listAdapter.activity.updateChatFlag("engel",true);
        new ProfilVeriDuzeltAsync(menuListener.longClickListener.listAdapter.activity, null, params, 1).execute( "engel", this.comment.getUsername());
        menuListener.longClickListener.listAdapter.activity.sendBlockRequest();
    }
}
