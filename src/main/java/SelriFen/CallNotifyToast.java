/*
 * Posted to the UI thread by CallSomeoneRunnable after a successful call; shows a long toast that
 * names the comment's author, reached through the runnable's listener.
 */
package SelriFen;

import android.widget.Toast;

public class CallNotifyToast implements Runnable { // Başarıyla çağırdığnızı bildiren sistem
	// Referans
	public final CallSomeoneRunnable runnable;

	public CallNotifyToast(CallSomeoneRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		Toast.makeText(runnable.listener.adapter.activity, runnable.listener.comment.getUserName() + " Bu Paylaşıma Çağırdınız", Toast.LENGTH_LONG).show();
	}
}
