/*
 * Opens the question dialog for one row when its question button is tapped, inflating the layout
 * with the adapter's stored LayoutInflater rather than the row parent's. The dialog's EditText
 * goes to ConfirmQuestionListener, which sends the question, and the other button goes to
 * CancelQuestionListener. Both keep this object so they can reach the adapter and the row's
 * FortuneResult.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import unnamed.FortuneResult;

public class AskQuestionClickListener implements View.OnClickListener {

    public final OzelFalSonucAdapter adapter;
    public final FortuneResult fortune;

    public AskQuestionClickListener(OzelFalSonucAdapter adapter, FortuneResult fortune) {
        this.adapter = adapter;
        this.fortune = fortune;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder m_Dialog =
                new AlertDialog.Builder(adapter.activity);

        LayoutInflater inflater = OzelFalSonucAdapter.getLayoutInflater(adapter);
        // A null parent works here because AlertDialog.setView attaches the layout itself.
        View dialogLayout = inflater.inflate(R.layout.adapter_ozelfalsoru, null);

        final EditText editText = (EditText) dialogLayout.findViewById(R.id.destek_mesaj);

        m_Dialog.setView(dialogLayout);

        m_Dialog.setPositiveButton("Soruyu Gönder", new ConfirmQuestionListener(this, editText));


        m_Dialog.setNegativeButton(adapter.context.getResources().getString(R.string.up),
                new CancelQuestionListener(this));

        AlertDialog alertDialog = m_Dialog.create();

        alertDialog.show();
    }
}
