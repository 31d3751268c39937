/*
 * Confirms a report chosen from a message's popup menu. On a positive click it adds the key names
 * islem, alan and id to the shared params list and sends "mesajsikayet" with the message's
 * username and id through ProfilVeriDuzeltAsync, keys and values paired in order.
 */
package com.pritera.deryaabla;

import ZalsaBex.ProfilVeriDuzeltAsync;

import android.content.DialogInterface;

import java.util.ArrayList;

import unnamed.CommentItem;

public class ReportUserConfirmListener implements DialogInterface.OnClickListener {
    public final ArrayList params;
    public final CommentItem comment;
    public final MenuItemClickListener menuListener;
    public  ReportUserConfirmListener(MenuItemClickListener listener, ArrayList params, CommentItem comment){
        this.menuListener=listener;
        this.params=params;
        this.comment=comment;

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.params.add("islem");
        this.params.add("alan");
        this.params.add("id");
        new ProfilVeriDuzeltAsync(menuListener.longClickListener.listAdapter.activity, null, this.params, 1).execute("mesajsikayet", this.comment.getUsername(),this.comment.getId());

    }
}
