/*
 * Positive-button handler of the question dialog. Short input only shows a message. Otherwise the
 * question is posted through the adapter's OzelFalIslem task, and the row's FortuneResult is
 * updated at once without waiting for the reply.
 */
package com.pritera.deryaabla;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public class ConfirmQuestionListener implements DialogInterface.OnClickListener {

    public final AskQuestionClickListener listener;
    public final EditText questionInput;

    public ConfirmQuestionListener(AskQuestionClickListener listener, EditText questionInput) {
        this.listener = listener;
        this.questionInput = questionInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Fewer than two characters, empty text included, sends nothing and leaves the row
        // unchanged.
        if (questionInput.getText().toString().length() < 2) {
            listener.adapter.dialogHelper.showMessage(
                    listener.adapter.context.getResources().getString(R.string.canli_24),
                    "",
                    1
            );
        } else {
            // The question travels as the task's second argument, which is posted as the puan
            // field; the EditText is passed so onPostExecute can clear its focus.
            listener.adapter.new OzelFalIslem(questionInput).execute(
                    "sorusor",
                    questionInput.getText().toString(),
                    listener.fortune.getId()
            );

            listener.fortune.setAskButtonVisibility(View.GONE);
            listener.fortune.setAnswerVisibility(View.VISIBLE);

            listener.fortune.setAnswerText(
                    String.format(
                            listener.adapter.context.getResources().getString(R.string.ofs_11),
                            questionInput.getText().toString()
                    )
            );

            // The changes above are made on the model only; this full refresh rebinds the row so
            // its views show them.
            listener.adapter.notifyDataSetChanged();
        }
    }
}
