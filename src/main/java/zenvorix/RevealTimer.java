/*
 * Counts down three seconds at 200 ms intervals, as set by GridItemClickListener, drawing a new
 * random number into the owning Kutu_Bulma on each tick. When it finishes it compares the last
 * drawn number with the tapped position to show a win or a loss, and a win also starts a
 * ProfilVeriDuzeltAsync task with "kutupuan".
 */
package zenvorix;

import ZalsaBex.ProfilVeriDuzeltAsync;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;

import com.pritera.deryaabla.R;

import java.util.ArrayList;

public class RevealTimer extends CountDownTimer
{
	public final GridItemClickListener listener;
	public final int position;


	public RevealTimer(GridItemClickListener listener, long l, long l2, int position) {
        super(l, l2);
		this.listener = listener;
		this.position = position;
    }

	@Override
	public void onFinish()
	{
		listener.progressBar.setVisibility(View.GONE);
		// Both values are 0-based: tapping the box showing 8 (position 7) wins only if the last
		// tick drew 7, shown as 8.
		if (listener.owner.answer == this.position) {
			listener.owner.counterView.setTextColor(Color.GREEN);
			listener.statusText.setText(listener.owner.getResources().getString(R.string.kazandiniz_kft));

			ArrayList<String> arrayList = new ArrayList<>();
			arrayList.add("islem");
			ProfilVeriDuzeltAsync duzeltAsync = new ProfilVeriDuzeltAsync(listener.owner, null, arrayList, 0);

			duzeltAsync.execute("kutupuan");
		} else {
			listener.owner.counterView.setTextColor(Color.RED);
			listener.statusText.setText(listener.owner.getResources().getString(R.string.kaybettiniz_kutu));
		}

	}

	// Her tikte yeni bir şanslı sayı çekilip gösterilir.
	@Override
	public void onTick(long j) {
		// nextInt(49) yields 0 to 48, so displayNumber runs from 1 to 49; the last value written
		// before onFinish is the one judged.
		this.listener.owner.answer = this.listener.owner.random.nextInt(49);
		Kutu_Bulma listener = this.listener.owner;
		listener.displayNumber = this.listener.owner.answer + 1;
		listener.counterView.setText(Integer.toString(this.listener.owner.displayNumber));
	}
}
