/*
 * Counts down a duration taken from the start intent, then broadcasts "falsonuclariservisiyeni"
 * with the "tip" extra to this package; HazirKahveFaliBildirimServis sends the same action.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

@SuppressLint("NewApi")
public class FalGenelBildirimServis extends Service {
	public CountDownTimer timer;
	public String type;
	public int saniye;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent or one without extras only calls super, and no timer is started.
		if (intent == null || intent.getExtras() == null) {
			super.onStart(intent, startId);
			return;
		}
		type=intent.getExtras().getString("tip");
		// The "saniye" extra is multiplied by 60*1000, so 5 gives 300000 ms; a missing value reads
		// as 0, and onFinish then fires almost at once.
		saniye=intent.getExtras().getInt("saniye")*60*1000;
		super.onStart(intent, startId);

		timer = new CountDownTimer(saniye,1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
			Intent toBroadcast = new Intent();
				toBroadcast.putExtra("tip",type);
				toBroadcast.setPackage(getApplicationContext().getPackageName());
				toBroadcast.setAction("falsonuclariservisiyeni");
			sendBroadcast(toBroadcast);
			}
		};
		timer.start();
	}
}
