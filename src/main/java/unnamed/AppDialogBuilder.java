/*
 * Inflates the dialog layout once in the constructor and wraps it in an AlertDialog. Each with
 * method then changes that dialog or its views and returns this, so calls can be chained before
 * show. Because the constructor applies withType(0), the info icon shows unless another type is
 * set. Nothing appears on screen until show is called.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritera.deryaabla.R;

/**
 * Fluent alert dialog used by AppHelper: an icon picked by type over a message, and one confirm
 * button. Type 2 shows the error icon, 3 the confirm icon, and any other type the info icon.
 */
public class AppDialogBuilder {

    public interface OnButtonClickListener {
        void onClick(AppDialogBuilder dialog);
    }

    public Activity activity;
    public AlertDialog dialog;
    public ImageView iconView;
    public TextView messageView;
    public Button confirmButton;

    public AppDialogBuilder(Activity activity) {
        this.activity = activity;
        // The null parent is passed because the view's real parent is the dialog, which setView
        // gives it.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_app_alert, null);
        iconView = view.findViewById(R.id.app_dialog_icon);
        messageView = view.findViewById(R.id.app_dialog_message);
        confirmButton = view.findViewById(R.id.app_dialog_button);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        withType(0);
    }

    public AppDialogBuilder withType(int type) {
        if (type == 2) {
            iconView.setImageResource(R.drawable.alerticon_hata4);
        } else if (type == 3) {
            iconView.setImageResource(R.drawable.alerticon_onay4);
        } else {
            iconView.setImageResource(R.drawable.alerticon_bilgi4);
        }
        return this;
    }

    public AppDialogBuilder withCancelable(boolean cancelable) {
        // A dialog that is not cancelable ignores the back key and taps outside it, leaving the
        // confirm button as the way to close it.
        dialog.setCancelable(cancelable);
        return this;
    }

    public AppDialogBuilder withTitle(String title) {
        // This sets the AlertDialog's own title, shown above the inflated view, not a view of the
        // layout.
        dialog.setTitle(title);
        return this;
    }

    public AppDialogBuilder withMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * A null listener makes the button only dismiss the dialog.
     */
    public AppDialogBuilder withConfirmButton(String text, final OnButtonClickListener listener) {
        confirmButton.setText(text);
        // Each call replaces the earlier click listener, so only the last listener set is used.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives this builder and must call dismiss itself; when a listener
                // is given, the dialog does not close on its own.
                if (listener != null) {
                    listener.onClick(AppDialogBuilder.this);
                } else {
                    dismiss();
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
