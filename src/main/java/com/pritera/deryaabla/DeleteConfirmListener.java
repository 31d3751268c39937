/*
 * Handles the Yes button of the delete-story dialog. It queues the delete request, shows a
 * confirmation toast and closes the story screen, all in one click.
 */
package com.pritera.deryaabla;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final StoryOptionsListener optionsListener;

    public DeleteConfirmListener(StoryOptionsListener listener) {
        optionsListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The task runs on a later turn of the main loop, so the request starts only after this
        // click has shown the toast and asked the activity to finish.
        handler.post(new DeleteRequestTask(this));

        Toast.makeText(optionsListener.activity, R.string.hikaye_silindi, Toast.LENGTH_SHORT).show();

        optionsListener.activity.finish();
    }
}
