/*
 * Turns a fortune-result broadcast into a notification, then stops the background service for that
 * fortune type. onReceive reads the "tip" extra, and a chain of string comparisons fills the
 * instance fields with icon, title, body, a type code and the service Intent. The posting code
 * below reads only those fields, so the branch must run first. Posting is skipped when the
 * "falsonuclari" preference holds anything other than "1" or empty, but the stopService call runs
 * either way.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pritera.deryaabla.FalSonuclari;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import unnamed.NotificationPrefs;

/**
 * Holds per-broadcast state in public fields that the type branch writes and the notification code
 * reads within the same onReceive call.
 */
public class BroadcastFalSonuclariYeniServis extends BroadcastReceiver {

    public Intent servisNeredeCalistirilsin;
    public String notifyGoster,notifyGoster1;
    public Class<?> arkaPlandaKapatilacakBaslatilacakValvara;
    public Context C=null;
    public String tipi,servistipi;
    public int deger;

    public MainActivity mainActivity = MainActivity.getInstance();

    @SuppressLint("UnspecifiedImmutableFlag")
    @Override
    public void onReceive(Context context, Intent intent) {
        // An unmatched "tip" value enters no branch, so the strings stay null, deger stays 0 and
        // servisNeredeCalistirilsin stays null.
        servistipi = intent.getExtras().getString("tip");
        if (servistipi.equals("kahve")) {

            // Every branch uses this same drawable for both the small and the large icon; branches
            // differ only in the title string, the type code and the service class.
            deger = R.drawable.not_kahve3;
            notifyGoster = context.getResources().getString(R.string.khve_fali_snc_geldi);
            notifyGoster1 = context.getResources().getString(R.string.hadi_hyrlisi);

            arkaPlandaKapatilacakBaslatilacakValvara = KahveFaliBildirimServis.class;
            // The kahve branch stops HazirKahveFaliBildirimServis, while
            // arkaPlandaKapatilacakBaslatilacakValvara names KahveFaliBildirimServis; the other
            // branches use the same class for both.
            servisNeredeCalistirilsin = new Intent(context,HazirKahveFaliBildirimServis.class);

            // tipi travels to FalSonuclari as the "id" extra: kahve 1, tarot 2, yildiz 3, iskambil
            // 4, melek 5, baht 6, ask 7, so melek and ask are not numbered in branch order.
            tipi="1";
        }

        else if (servistipi.equals("tarot")) {

            deger = R.drawable.not_kahve3;
            notifyGoster = context.getResources().getString(R.string.trt_snc_geldi);
            notifyGoster1 = context.getResources().getString(R.string.hadi_hyrlisi);
            tipi="2";
            servisNeredeCalistirilsin = new Intent(context, TarotFaliBildirimServis.class);

            arkaPlandaKapatilacakBaslatilacakValvara = TarotFaliBildirimServis.class;

        }
        else if (servistipi.equals("yildiz")) {

            deger = R.drawable.not_kahve3;
            notifyGoster = context.getResources().getString(R.string.yildizname_snc_geldi);
            notifyGoster1 = context.getResources().getString(R.string.hadi_hyrlisi);
            tipi="3";
            arkaPlandaKapatilacakBaslatilacakValvara = YildiznameFaliBildirimServis.class;
            servisNeredeCalistirilsin = new Intent(context,YildiznameFaliBildirimServis.class);

        }
        else if (servistipi.equals("iskambil")) {

            deger = R.drawable.not_kahve3;
            notifyGoster = context.getResources().getString(R.string.iskambil_snc_geldi);
            notifyGoster1 = context.getResources().getString(R.string.hadi_hyrlisi);
            tipi="4";
            arkaPlandaKapatilacakBaslatilacakValvara = IskambilFaliBildirimServis.class;
            servisNeredeCalistirilsin = new Intent(context,IskambilFaliBildirimServis.class);

        }
        else if (servistipi.equals("ask")) {

            deger = R.drawable.not_kahve3;
            notifyGoster = context.getResources().getString(R.string.ask_fal_snc_geldi);
            notifyGoster1 = context.getResources().getString(R.string.hadi_hyrlisi);
            tipi="7";
            arkaPlandaKapatilacakBaslatilacakValvara = AskFaliBildirimServis.class;
            servisNeredeCalistirilsin = new Intent(context,AskFaliBildirimServis.class);

        }
        else if (servistipi.equals("baht")) {

            deger = R.drawable.not_kahve3;
            notifyGoster = context.getResources().getString(R.string.baht_fali_snc_geldi);
            notifyGoster1 = context.getResources().getString(R.string.hadi_hyrlisi);
            tipi="6";
            arkaPlandaKapatilacakBaslatilacakValvara = BahtFaliBildirimServis.class;
            servisNeredeCalistirilsin = new Intent(context,BahtFaliBildirimServis.class);

        }
        else if (servistipi.equals("melek")) {

            deger = R.drawable.not_kahve3;
            notifyGoster = context.getResources().getString(R.string.melek_snc_geldi);
            notifyGoster1 = context.getResources().getString(R.string.hadi_hyrlisi);
            tipi="5";
            arkaPlandaKapatilacakBaslatilacakValvara = MelekFaliBildirimServis.class;
            servisNeredeCalistirilsin = new Intent(context,MelekFaliBildirimServis.class);

        }

        C=context;
        NotificationPrefs prefs2 = new NotificationPrefs(context,"falsonuclari");
        String tryt2 = prefs2.value;
        // A missing preference reads as "" and counts as enabled; "0", for example, matches
        // neither test, so no notification is built but the service is still stopped below.
        if(tryt2.equals("1")||tryt2.equals("")){

             // The channel id here must equal the one created on API 26 and later below, or the
             // notification is not shown on those versions.
             NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "derya_abla");
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), deger);
             mBuilder.setSmallIcon(deger);
             mBuilder.setTicker(notifyGoster);
             mBuilder.setContentTitle(notifyGoster);
             mBuilder.setContentText(notifyGoster1);
            // The first argument is the ARGB LED colour; the LED blinks 500 ms on and 500 ms off
            // where the device honours it.
            mBuilder.setLights(-16776961,500,500);
            mBuilder.setAutoCancel(true);
            mBuilder.setLargeIcon(bitmap);
            // The long millisecond clock is cast to int, keeping its low 32 bits, so the value may
            // be negative; it serves as the PendingIntent request code so that taps from separate
            // notifications do not share one PendingIntent.
            int intValue = (int) System.currentTimeMillis();
            mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.yenimesaj));
            // Guards the unmatched-type case, where no service Intent was created.
            if(servisNeredeCalistirilsin!=null){
                servisNeredeCalistirilsin.setPackage(context.getPackageName());
            }

                Intent i = new Intent(context,FalSonuclari.class);
                i.setPackage(context.getPackageName());
                i.putExtra("id",tipi);
                // If FalSonuclari is already in the task it is reused and any activities above it
                // are cleared, rather than a second copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
                 // only there; older versions reject nothing and get just FLAG_UPDATE_CURRENT.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                     PendingIntent contentIntent = PendingIntent.getActivity(context, intValue, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                     mBuilder.setContentIntent(contentIntent);
                 }
                 else {
                     PendingIntent contentIntent = PendingIntent.getActivity(context, intValue, i, PendingIntent.FLAG_UPDATE_CURRENT);
                     mBuilder.setContentIntent(contentIntent);

                 }
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // Recreating an existing channel with the same id does not reset the user's
                // settings for it, so calling this on every broadcast is harmless.
                mNotificationManager.createNotificationChannel(new NotificationChannel("derya_abla", "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
            }
            Notification notification = mBuilder.build();
            // A fixed id of 0 means each new fortune result replaces the previous one still in the
            // shade, instead of stacking.
            mNotificationManager.notify(0, notification);

        }


        // This runs outside the preference check, so the polling service stops whether or not a
        // notification was posted.
        context.stopService(servisNeredeCalistirilsin);

    }



}
