/*
 * Asks for confirmation when a row's delete button is tapped. Only the positive button acts,
 * through ConfirmDeleteListener, which reads adapter, fortune and position from this object.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.view.View;

import unnamed.FortuneResult;

public class DeleteClickListener implements View.OnClickListener {

    public final OzelFalSonucAdapter adapter;
    public final FortuneResult fortune;
    /**
     * Row index taken at the bind that created this listener.
     */
    public final int position;

    public DeleteClickListener(OzelFalSonucAdapter adapter,
                               FortuneResult fortune,
                               int position) {
        this.adapter = adapter;
        this.fortune = fortune;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(adapter.activity);

        builder.setTitle(
                adapter.context.getResources().getString(R.string.snc_c_11)
        );

        // A null listener makes this button only dismiss the dialog.
        builder.setNegativeButton(
                adapter.context.getResources().getString(R.string.no_string),
                null
        );

        builder.setPositiveButton(
                "Evet",
                new ConfirmDeleteListener(this)
        );

        builder.create().show();
    }
}
