/*
 * Dialog button handler that dismisses whichever dialog delivered the click, whatever button it
 * was.
 */
package welroza;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public final ShowCommentsDialogTask showTask;

    public DismissClickListener(ShowCommentsDialogTask showTask) {
        this.showTask = showTask;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
