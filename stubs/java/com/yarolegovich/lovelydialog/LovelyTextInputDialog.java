/*
 * Stand-in for the LovelyDialog library, which the registry doesn't serve: the text input
 * dialog. The confirm button checks the text with the given filter; text the filter refuses
 * shows the error message on the field and the dialog stays open, text it takes closes the
 * dialog and goes to the confirm listener.
 */
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public class LovelyTextInputDialog extends AbsLovelyDialog<LovelyTextInputDialog> {

    public interface TextFilter {
        boolean check(String text);
    }

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private final EditText input;
    private TextFilter filter;
    private String errorMessage;
    private OnTextInputConfirmListener confirmListener;

    public LovelyTextInputDialog(Context context) {
        super(context);
        input = new EditText(context);
        setBody(input);
    }

    public LovelyTextInputDialog setInputFilter(String errorMessage, TextFilter filter) {
        this.errorMessage = errorMessage;
        this.filter = filter;
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(String text, OnTextInputConfirmListener listener) {
        this.confirmListener = listener;
        // the click is taken over in show(), so that refused text keeps the dialog open
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        return this;
    }

    public LovelyTextInputDialog setNegativeButton(String text, final View.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(dialog.getButton(which));
                }
            }
        });
        return this;
    }

    public LovelyTextInputDialog setInitialInput(String text) {
        input.setText(text);
        if (text != null) {
            input.setSelection(text.length());
        }
        return this;
    }

    public LovelyTextInputDialog setInputType(int inputType) {
        input.setInputType(inputType);
        return this;
    }

    public LovelyTextInputDialog setHint(String hint) {
        input.setHint(hint);
        return this;
    }

    @Override
    public Dialog show() {
        super.show();
        View confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = input.getText().toString();
                    if (filter != null && !filter.check(text)) {
                        // This stub shows the error as the field's own error popup, unlike the
                        // library, which makes a separate error text visible below the field.
                        input.setError(errorMessage);
                        return;
                    }
                    dialog.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onTextInputConfirmed(text);
                    }
                }
            });
        }
        return dialog;
    }
}
