/*
 * Posted by CallSomeoneRunnable when the user tries to call their own comment's author; shows the
 * not_cagir string as a long toast, using the activity reached through the runnable.
 */
package SelriFen;

import android.widget.Toast;

import com.pritera.deryaabla.R;

public class NotCallableToast implements Runnable { // Çağır butonuna tıklayınca kişi kendine tıkladıysa bildiren sistem.
	// Referans
	public final CallSomeoneRunnable runnable;

	public NotCallableToast(CallSomeoneRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		Toast.makeText(runnable.listener.adapter.activity, runnable.listener.adapter.activity.getResources().getString(R.string.not_cagir), Toast.LENGTH_LONG).show();
	}
}
