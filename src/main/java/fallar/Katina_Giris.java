/*
 * Entry screen for the private Katina fortune. It records a screen view, clears one fixed
 * notification and starts EkstraFalKontrol with the free-fortune label. When MainActivity has a
 * live instance, it copies a non-empty title and, if a coupon link is set, shows the coupon text
 * and keeps the link for openYoutube. Three clickable views lead to the fortune form, a pop-up
 * screen and the video link.
 */
package fallar;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;

public class Katina_Giris extends AppCompatActivity {

    public Button startButton;
    public ConnectionChecker fortuneHelper;
    public AppHelper helper;
    public Tracker tracker;
    public TextView infoText;
    public Button popButton;
    public TextView couponText;
    public String youtubeUrl;
    public TextView titleText;
    public ImageView headerImage;
    public TextView freeInfoText;


    private void openSpecialFortune(View view) {
        Intent kahveFaliIntent = new Intent(this, Ozel_Katina_Fali.class);

        // The free-fortune label's visibility at tap time decides the extra: izinbilgi=ucretsiz is
        // added only when the label is VISIBLE.
        if (freeInfoText.getVisibility() == View.VISIBLE) // ücretsiz txt belirliyor
        {
            kahveFaliIntent.putExtra("izinbilgi","ucretsiz");
        }

        startActivity(kahveFaliIntent);
    }

    private void openPopUp(View view) {
        Intent popUpIntent = new Intent(this,Katina_Pop_Up_Act.class);
        startActivity(popUpIntent);
    }

    private void openYoutube(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(youtubeUrl));
        // Targets the YouTube app first; when no activity in that package can handle the link, a
        // plain VIEW intent lets any other handler, such as a browser, open it.
        intent.setPackage("com.google.android.youtube");
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(intent);
        } else {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
            startActivity(web);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_katina__giris);

        String screenName = getResources().getString(R.string.ozel_kt_1);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();

        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        fortuneHelper = new ConnectionChecker(this);
        helper = new AppHelper(this);
        helper.setActivity(this);
        helper.styleActionBar(getSupportActionBar(),getResources().getString(R.string.ozel_kt_1));

        startButton = (Button)findViewById(R.id.katina_giris_btn);
        popButton = (Button)findViewById(R.id.pop_btn);
        headerImage = (ImageView)findViewById(R.id.falgonder_top_image);
        titleText = (TextView)findViewById(R.id.falbaslik);
        freeInfoText = (TextView) findViewById(R.id.ucretsizfalbilgikatina);
        infoText= (TextView)findViewById(R.id.katina_bilgi_txt);
        couponText = (TextView)findViewById(R.id.couponLink);

        try{
            // Any failure in getting or using the notification service is printed and does not
            // stop the screen from loading.
            NotificationManager notifMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notifMan.cancel(8932);
        } catch (Exception ex) {ex.printStackTrace();}

        try
        {
            // A NullPointerException while creating or starting the check is swallowed, so the
            // screen still opens.
            EkstraFalKontrol ekstraFalKontrol = new EkstraFalKontrol(this, freeInfoText);
            ekstraFalKontrol.execute("ozelkatina");
        } catch (NullPointerException npe) {}

        // Everything here depends on MainActivity's static instance; when it is null, the layout's
        // default title stays and youtubeUrl remains null.
        if (MainActivity.getInstance() != null)
        {
            if (!MainActivity.getInstance().privateKatinaTitle.equals(""))
            {
                titleText.setText(MainActivity.getInstance().privateKatinaTitle);
            }
            if (!MainActivity.getInstance().couponActive.equals(""))
            {
                couponText.setVisibility(View.VISIBLE);
                youtubeUrl = MainActivity.getInstance().couponActive;
            }
        }

        final Katina_Giris giris = this;
        couponText.setOnClickListener(view -> giris.openYoutube(view));

        startButton.setOnClickListener(view -> giris.openSpecialFortune(view));
        popButton.setOnClickListener(view -> giris.openPopUp(view));

    }
}
