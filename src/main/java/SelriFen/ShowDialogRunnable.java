/*
 * Shows the confirm dialog that CommentMenuListener built; it is posted through runOnUiThread for
 * menu ids that need confirmation.
 */
package SelriFen;

import android.app.AlertDialog;

public class ShowDialogRunnable implements Runnable{ // CommentMenuListener classındaki builder için görevli

	// Referanslar
	public final CommentMenuListener listener;
	public final AlertDialog dialog;


	public ShowDialogRunnable(CommentMenuListener listener, AlertDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.show();
	}
}
