/*
 * Negative-button handler for the question dialog; onClick is empty, so tapping it only closes the
 * dialog.
 */
package com.pritera.deryaabla;

import android.content.DialogInterface;

public class CancelQuestionListener implements DialogInterface.OnClickListener {

    public final AskQuestionClickListener listener;

    public CancelQuestionListener(AskQuestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // vazgeç
    }
}
