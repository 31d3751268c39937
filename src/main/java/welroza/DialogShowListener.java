/*
 * After the dialog is shown, replaces its negative button's click handling with
 * DismissButtonClickListener, which dismisses the same dialog. getButton returns a button only
 * after show, and only if a negative button was set.
 */
package welroza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public class DialogShowListener implements DialogInterface.OnShowListener {

    public final ShowCommentsDialogTask showTask;
    public final AlertDialog dialog;

    public DialogShowListener(ShowCommentsDialogTask showTask, AlertDialog dialog) {
        this.showTask = showTask;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog1) {
        Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negButton.setOnClickListener(new DismissButtonClickListener(this));
    }
}
