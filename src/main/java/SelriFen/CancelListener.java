/*
 * Handles the negative button of the confirm dialog; its empty onClick lets the dialog close
 * without doing anything.
 */
package SelriFen;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener{

	// Referanslar
	public final CommentMenuListener listener;

	public CancelListener(CommentMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}
}
