/*
 * Gates sending a fortune from one of six fortune screens. confirmSend shows a yes/no dialog
 * unless this helper has already recorded a send, and the yes button calls sendFortune.
 * sendFortune picks the screen's own request method by the activity's class. The only shared state
 * is fortuneSent, which belongs to one helper instance, so a new helper starts able to send again.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.pritera.deryaabla.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import fallar.Ask_Fali;
import fallar.Baht_Fali;
import fallar.Iskambil_Fali;
import fallar.Melek_Fali;
import fallar.Tarot_Fali;
import fallar.Yildizname_Fali;

/**
 * Send step of the free card and form fortunes (tarot, love, fate, angel, playing cards,
 * star-name). confirmSend asks the user once more and then has the screen post its request;
 * onFortuneSent is called when the server took it, after which the same pick is not sent again
 * from this screen.
 */
public class CardsHelper {
    public Activity activity;
    public String fortuneKey;
    public AppHelper helper;
    public LayoutInflater inflater;
    /**
     * Starts false and only onFortuneSent sets it; nothing here clears it, so once true every
     * later confirmSend shows the already-sent message.
     */
    public boolean fortuneSent = false;

    public CardsHelper(Activity activity, String fortuneKey, AppHelper helper, LayoutInflater inflater) {
        this.activity = activity;
        this.fortuneKey = fortuneKey;
        this.helper = helper;
        this.inflater = inflater;
    }

    public void confirmSend() {
        // Checked before the dialog is built, so a tap after a recorded send shows a message
        // instead of a second confirm.
        if (fortuneSent) {
            helper.showMessage(activity.getResources().getString(R.string.cards_already_sent), "Tamam", 2);
            return;
        }
        new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.ana_mor_acik)
                .setButtonsColorRes(R.color.kirmizi)
                .setIcon(R.drawable.icon_derya)
                .setTitle(activity.getResources().getString(R.string.cards_send_title))
                .setMessage(activity.getResources().getString(R.string.cards_send_message))
                .setPositiveButton("Evet", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only from the positive button; the negative button is given no
                        // listener of its own.
                        sendFortune();
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.no_string), null)
                .show();
    }

    // Each screen posts its own request; the class names the screen's send method.
    public void sendFortune() {
        // The first matching instanceof wins; an activity of any other class falls through every
        // branch and nothing is sent or shown.
        if (activity instanceof Tarot_Fali) {
            ((Tarot_Fali) activity).requestFal();
        } else if (activity instanceof Ask_Fali) {
            ((Ask_Fali) activity).submitFortune();
        } else if (activity instanceof Baht_Fali) {
            ((Baht_Fali) activity).falbildirim();
        } else if (activity instanceof Melek_Fali) {
            ((Melek_Fali) activity).sendFortune();
        } else if (activity instanceof Iskambil_Fali) {
            ((Iskambil_Fali) activity).sendFortune();
        } else if (activity instanceof Yildizname_Fali) {
            ((Yildizname_Fali) activity).sendFortune();
        }
    }

    /**
     * sendFortune never sets the flag itself, so a request that does not reach this call leaves
     * the user free to confirm again.
     */
    public void onFortuneSent() {
        fortuneSent = true;
    }
}
