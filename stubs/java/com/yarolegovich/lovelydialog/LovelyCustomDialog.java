/*
 * Stand-in for the LovelyDialog library, which the registry doesn't serve: the custom dialog,
 * whose body is a view the caller makes (and whose buttons, if any, the caller wires to dismiss).
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;

public class LovelyCustomDialog extends AbsLovelyDialog<LovelyCustomDialog> {

    public LovelyCustomDialog(Context context) {
        super(context);
    }

    public LovelyCustomDialog setView(View view) {
        setBody(view);
        return this;
    }
}
