/*
 * Handles the No button of the delete-story dialog by closing the dialog and restarting the story
 * progress that was paused when the options menu opened.
 */
package com.pritera.deryaabla;

import android.content.DialogInterface;

public class DeleteCancelListener implements DialogInterface.OnClickListener {
    final StoryOptionsListener optionsListener;

    public DeleteCancelListener(StoryOptionsListener listener) {
        optionsListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        optionsListener.activity.storiesProgressView.resume();
    }
}
