package com.pritera.deryaabla;

import ZalsaBex.PaylasimPopMenuAsync;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Deletes on the server and removes the row locally, but only when the connection status is 1.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final DeleteClickListener listener;

    public ConfirmDeleteListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener.adapter.sessionManager.status == 1) {

            // The local row is removed right away, without waiting for this request to finish.
            new PaylasimPopMenuAsync(
                    listener.adapter.activity,
                    null
            ).execute(
                    "ozelfalsil",
                    "1",
                    listener.fortune.getId(),
                    "ozelolay",
                    ""
            );

            // Removes by the stored bind-time index. If the list changed since the bind, the wrong
            // row may go, or the call may throw. The teller names and photos go with the row.
            listener.adapter.items.remove(listener.position);
            listener.adapter.fortunerNames.remove(listener.position);
            listener.adapter.imageUrlList.remove(listener.position);

            listener.adapter.activity.runOnUiThread(
                    new NotifyDataChangedRunnable(this)
            );

        } else {
            Toast.makeText(
                    listener.adapter.context,
                    listener.adapter.context.getResources().getString(R.string.no_int_connect),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
