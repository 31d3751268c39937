/*
 * Negative-button handler for the confirmation dialog. Its onClick is empty because AlertDialog
 * closes itself after any builder button is pressed.
 */
package welroza;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public final MenuItemClickListener menuListener;

    public CancelClickListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
