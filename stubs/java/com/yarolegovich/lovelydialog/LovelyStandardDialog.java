/*
 * Stand-in for the LovelyDialog library, which the registry doesn't serve: the standard dialog,
 * a title and message with up to three buttons (positive, negative, neutral). A button calls
 * its listener with the button's view and closes the dialog.
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

@SuppressWarnings("deprecation")
public class LovelyStandardDialog extends AbsLovelyDialog<LovelyStandardDialog> {

    /** How the buttons stand; the platform dialog lays them out side by side or stacked as they fit. */
    public enum ButtonLayout {
        HORIZONTAL, VERTICAL
    }

    private Integer buttonsColor;

    public LovelyStandardDialog(Context context) {
        this(context, ButtonLayout.HORIZONTAL);
    }

    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        // The button layout argument is ignored in this stub, unlike the library, where it picks a
        // horizontal or a vertical row of buttons.
        super(context);
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public LovelyStandardDialog setNeutralButton(String text, View.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColor = context.getResources().getColor(colorRes);
        return this;
    }

    private LovelyStandardDialog setButton(final int which, String text, final View.OnClickListener listener) {
        dialog.setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                if (listener != null) {
                    listener.onClick(dialog.getButton(which));
                }
            }
        });
        return this;
    }

    @Override
    public Dialog show() {
        super.show();
        if (buttonsColor != null) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null) {
                    button.setTextColor(buttonsColor);
                }
            }
        }
        return dialog;
    }
}
