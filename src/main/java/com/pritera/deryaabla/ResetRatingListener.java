/*
 * Negative-button handler of the rating dialog: returns the row's bar to zero stars, a value the
 * rating listener ignores.
 */
package com.pritera.deryaabla;

import android.content.DialogInterface;

public class ResetRatingListener implements DialogInterface.OnClickListener {

    public final RatingChangeListener listener;

    public ResetRatingListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.viewHolder.yildizDegerlendirme.setRating(0f);
    }
}
