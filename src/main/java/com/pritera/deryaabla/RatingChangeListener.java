/*
 * Asks the user to confirm a star rating whenever the row's rating bar changes, whether or not
 * fromUser is set. Confirming goes to ConfirmRatingListener with the raw float. Refusing goes to
 * ResetRatingListener, which puts the bar back to zero.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.widget.RatingBar;

import unnamed.FortuneResult;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    public final OzelFalSonucAdapter adapter;
    public final OzelFalSonucAdapter.FalViewHolder viewHolder;
    public final FortuneResult fortune;

    public RatingChangeListener(OzelFalSonucAdapter adapter,
                                OzelFalSonucAdapter.FalViewHolder viewHolder,
                                FortuneResult fortune) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.fortune = fortune;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Values that round to 0, such as 0 or 0.4, open no dialog. This keeps the reset to 0,
        // which calls this listener again, from prompting a second time; 0.5 already rounds to 1.
        if (Math.round(rating) > 0) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(adapter.activity);

            builder.setTitle(
                    String.format(
                            adapter.context.getResources().getString(R.string.ofs_12),
                            String.valueOf(Math.round(rating))
                    )
            );

            builder.setNegativeButton(
                    adapter.context.getResources().getString(R.string.no_string),
                    new ResetRatingListener(this)
            );

            builder.setPositiveButton(
                    "Evet",
                    new ConfirmRatingListener(this, rating)
            );

            builder.create().show();
        }
    }
}
