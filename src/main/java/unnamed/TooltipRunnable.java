/*
 * Runs on the UI thread for the slot machine card: it may schedule a delayed tooltip over the card
 * and may flash the card's layout.
 */
package unnamed;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

public class TooltipRunnable implements Runnable {

    public final FortuneGridAdapter adapter;
    public final FortuneGridAdapter.ItemHolder holder;

    public TooltipRunnable(FortuneGridAdapter adapter, FortuneGridAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The tooltip is scheduled only while the int preference under the tooltip key is 0 and
        // the username is non-empty. It appears when the 1500 ms timer finishes.
        if (adapter.preferences.getIntPref(adapter.activity.getResources().getString(R.string.falla_beni_tooltip_shared)) == 0 && !(new UserInfo(adapter.activity).username.equals(""))) {
            new TooltipTimer(this, 1500, 1500).start();
        }

        // The card flashes for 1000 ms only when MainActivity has an instance and its
        // slotGameFlash value is non-empty.
        if (MainActivity.getInstance() != null) {
            if (!MainActivity.getInstance().slotGameFlash.equals("")) {
                YoYo.with(Techniques.Flash)
                        .duration(1000)
                        .playOn(holder.homeLayout);
            }
        }
    }
}
