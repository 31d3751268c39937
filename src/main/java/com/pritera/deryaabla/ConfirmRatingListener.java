/*
 * Positive-button handler of the rating dialog. It posts the rounded score with puanver through
 * OzelFalIslem, passing a null EditText. It then hides the rating bar and shows the confirmed
 * score as text on the row's FortuneResult.
 */
package com.pritera.deryaabla;

import android.content.DialogInterface;
import android.view.View;

public class ConfirmRatingListener implements DialogInterface.OnClickListener {

    public final RatingChangeListener listener;
    public final float rating;

    public ConfirmRatingListener(RatingChangeListener listener, float rating) {
        this.listener = listener;
        this.rating = rating;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Math.round maps 3.5 to 4 and 2.4 to 2, and the same rounded value is both sent and
        // displayed.
        listener.adapter.new OzelFalIslem(null).execute(
                "puanver",
                String.valueOf(Math.round(rating)),
                listener.fortune.getId()
        );

        listener.fortune.setRatingVisibility(View.GONE);

        listener.fortune.setRatingText(
                String.format(
                        listener.adapter.context.getResources().getString(R.string.ofs_12),
                        String.valueOf(Math.round(rating))
                )
        );

        listener.adapter.notifyDataSetChanged();
    }
}
