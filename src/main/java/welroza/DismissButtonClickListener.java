/*
 * View click handler that DialogShowListener puts on a negative button. It dismisses the
 * AlertDialog that listener holds.
 */
package welroza;

import android.view.View;

public class DismissButtonClickListener implements View.OnClickListener {

    public final DialogShowListener dialogShowListener;

    public DismissButtonClickListener(DialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    @Override
    public void onClick(View v) {
        dialogShowListener.dialog.dismiss();
    }
}
