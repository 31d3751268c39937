/*
 * Builds a dialog on the lovely-dialog base whose body is a bare ProgressBar. Icon, title and
 * message come from the base class setters.
 */
package unnamed;

import android.content.Context;
import android.widget.ProgressBar;

import com.yarolegovich.lovelydialog.AbsLovelyDialog;

/**
 * A waiting dialog in the look of the app's other dialogs: icon, title and message over a
 * turning progress wheel.
 */
public class LoadingDialog extends AbsLovelyDialog<LoadingDialog> {

    public LoadingDialog(Context context) {
        super(context);
        setBody(new ProgressBar(context));
    }
}
