/*
 * Loads a list of results of one kind for the current user. onCreate maps the numeric "id" extra
 * to a title, a type key and two column-name lists, then hands them with the ListView to
 * FalVerileriAsync, which runs only when the connection check reports status 1. Around that it
 * sets up screen analytics, banner and interstitial ads, and a share button whose success callback
 * starts ProfilVeriDuzeltAsync. The activity publishes itself through a static instance field, and
 * showCreditReward plays a timed gift animation with a tooltip and two sounds. Back, pause and
 * destroy each drop the loader's interstitial reference, and pause stops the media player handed
 * to the task.
 */
package com.pritera.deryaabla;

import ZalsaBex.FalVerileriAsync;
import ZalsaBex.ProfilVeriDuzeltAsync;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tomergoldst.tooltips.ToolTip;
import com.tomergoldst.tooltips.ToolTipsManager;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AppHelper;
import unnamed.AdLoader;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.AdHelper;

public class FalSonuclari extends AppCompatActivity
{
    /**
     * Built in onCreate whatever the connection state, so onBackPressed always has a task to
     * query. It is executed only when online; otherwise it stays PENDING and back leaves at once.
     */
    public FalVerileriAsync mFalTask;
    public AppHelper yardimciclas;
    /**
     * Read once in onCreate. Only status 1 starts the load; any other value shows the no-internet
     * dialog instead.
     */
    public ConnectionChecker session;
    public CallbackManager callbackManager;
    public ShareButton likeButton;
    public ShareDialog shareDialog;
    /**
     * Created empty here and passed to the task. onPause stops and resets it, while onDestroy
     * releases only the two reward players below.
     */
    public MediaPlayer sesKurabiye ;
    /**
     * Its interstitialAd reference is cleared on back, pause and destroy.
     */
    public AdLoader reklamlar;
    public AdHelper myreklamlar;
    public Tracker mTracker;
    public AdView adView;
    /**
     * Both are set only by the id switch in onCreate. baslik becomes the action bar title and is
     * passed to the task; type is the first execute argument.
     */
    public String baslik;
    public String type;
    /**
     * Created by the second reward timer and dismissed by the third, which fires 3.5 s later.
     */
    public ToolTipsManager rewardView;
    public RelativeLayout hediyerel;
    public ImageView hediyeresim;
    /**
     * Reward sounds: hediye plays with the tooltip and kasa when it closes. onDestroy releases and
     * nulls both, and the null checks in showCreditReward then keep later timers from starting
     * them.
     */
    public MediaPlayer kasa;
    public MediaPlayer hediye ;

    /**
     * Points at the most recently created instance. getInstance returns null until onCreate has
     * run once.
     */
    public static FalSonuclari instance =null;

    public static FalSonuclari getInstance(){
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Back while results are still loading only asks to cancel the task and keeps the screen
        // open; a second press then leaves.
        if (mFalTask.getStatus()== AsyncTask.Status.RUNNING){
            yardimciclas.showCancelConfirm(mFalTask);
        }
        else {
            // When no MainActivity exists, these flags start it as the root of a fresh task and
            // clear this one, so back lands on the main screen. Otherwise finishing returns to the
            // existing one.
            if (MainActivity.getInstance() == null){
                Intent intent = new Intent(this,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            else {
                finish();
            }
        }
        // Runs after either branch, including the cancel-confirm case, so the interstitial
        // reference is dropped even when the screen stays open.
        try {
            if (reklamlar.interstitialAd!=null) {
                reklamlar.interstitialAd= null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Runs before setContentView, whose layout contains the ShareButton looked up below.
        FacebookSdk.fullyInitialize();
        setContentView(R.layout.main_activity_fal_sonuclari);

        // The cast requires the application class to be AnalyticsApplication. One screen view is
        // sent per creation.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getTracker();
        mTracker.setScreenName("FalSonuclari");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        callbackManager = CallbackManager.Factory.create();

        likeButton = (ShareButton) findViewById(R.id.like_view);
        // The shared link is read from a string resource, so changing the target needs no code
        // change.
        ShareLinkContent shareLinkContent= new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getResources().getString(R.string.derya_abla_facebook_page)))
                .build();
        likeButton.setShareContent(shareLinkContent);


        hediyerel = (RelativeLayout) findViewById(R.id.hediyerelative);
        hediyeresim = (ImageView) findViewById(R.id.hediye);
        hediye = MediaPlayer.create(this, R.raw.hediye);
        kasa = MediaPlayer.create(this, R.raw.cashregister);

        reklamlar =new AdLoader(this,getApplicationContext(),Boolean.TRUE);
        instance = this;
        shareDialog = new ShareDialog(this);
        adView = (AdView) findViewById(R.id.adView);
        try{
            // Removes the notification posted under id 400 if present. Any failure is only
            // printed, and creation continues.
            NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(400);}
        catch(Exception ex){
            ex.printStackTrace();
        }


        // On success, shows a thank-you toast and runs ProfilVeriDuzeltAsync with the single
        // column islem and the argument facebegenpuan. Cancel is ignored, and an error shows a
        // retry toast.
        likeButton.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result sharedata) {

                Toast.makeText(FalSonuclari.this,sharedata+"-Teşekkür Ederiz." +
                        "Puanınız Daha Önce Yüklenmediyse Hesabınıza Yüklenecektir.",Toast.LENGTH_LONG).show();
                ArrayList<String> kolonlar = new ArrayList<>();
                kolonlar.add("islem");
                new ProfilVeriDuzeltAsync(FalSonuclari.this, null, kolonlar,0).execute("facebegenpuan");

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(FalSonuclari.this,getResources().getString(R.string.error_occurence_please_try_again),Toast.LENGTH_LONG).show();
            }
        });
        TextView kftpuanbilgi = (TextView) findViewById(R.id.kftpuanaciklama);
        session = new ConnectionChecker(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        yardimciclas = new AppHelper(this);

        // The completion listener is empty, so nothing waits for initialization; AdHelper starts
        // loading right after.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        myreklamlar = new AdHelper(this,getApplicationContext());
        myreklamlar.load();

        Random rnds = new Random();
        // nextInt(10) yields 0 to 9, and only a 5 shows the interstitial, so about one creation in
        // ten shows it. Any exception from showing it is printed and ignored.
        if (rnds.nextInt(10)==5){
            try {
                reklamlar.showInterstitial();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        rnds = new Random();
        sesKurabiye = new MediaPlayer();
        // This default is used when the extras hold no "id" key. If the intent has no extras at
        // all, getExtras returns null and the NullPointerException is caught. A toast is shown and
        // id stays "1", so case 1 loads.
        String id = "1";
        try {
             id= this.getIntent().getExtras().getString("id", id);
        }catch (NullPointerException e){
            Toast.makeText(this,getResources().getString(R.string.hata_olustu_text_dene),Toast.LENGTH_LONG).show();
        }

        ListView falList = (ListView) findViewById(R.id.falsonuclariliste);


        // kolonlar always gets the same two names, and kolonlar2 gets exactly 23 entries in every
        // case. Empty strings fill the positions a type lacks, so shared names sit at fixed
        // indexes: id at 7, tarih at 11, toplamsayfa at 14 and time at 18 in all seven cases.
        ArrayList<String> kolonlar = new ArrayList<>();
        ArrayList<String> kolonlar2 = new ArrayList<>();



        // A non-numeric "id" extra throws NumberFormatException here, since only
        // NullPointerException is caught above. An id outside 1..7 matches no case, so baslik and
        // type stay null and the task runs with a null type.
        switch (Integer.parseInt(id))
        {
            // Case 1 is the only one with names at positions 15, 16 and 19 to 22. Its position 17
            // is cevtarih, where cases 2 to 6 use cevtime.
            case 1:
                baslik = "Kahve Falı Sonuçları";
                type= "kahve";
                kolonlar.add("islem");
                kolonlar.add("kullanici");
                kolonlar2.add("ad");
                kolonlar2.add("medenihal");
                kolonlar2.add("yas");
                kolonlar2.add("cinsiyet");
                kolonlar2.add("");
                kolonlar2.add("falokunma");
                kolonlar2.add("falsonuc");
                kolonlar2.add("id");
                kolonlar2.add("kart1");
                kolonlar2.add("kart1sonuc");
                kolonlar2.add("sorusoruldu");
                kolonlar2.add("tarih");
                kolonlar2.add("");
                kolonlar2.add("soruvar");
                kolonlar2.add("toplamsayfa");
                kolonlar2.add("cumleidler");
                kolonlar2.add("sesli");
                kolonlar2.add("cevtarih");
                kolonlar2.add("time");
                kolonlar2.add("hediyemi");
                kolonlar2.add("hediyekredi");
                kolonlar2.add("hediyeverildi");
                kolonlar2.add("falkonu");
                break;
            case 2:
                baslik = "Tarot Falı Sonuçları";
                type = "tarot";
                kolonlar.add("islem");
                kolonlar.add("kullanici");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("falokunma");
                kolonlar2.add("falsonuc");
                kolonlar2.add("id");
                kolonlar2.add("kart1");
                kolonlar2.add("kart1sonuc");
                kolonlar2.add("");
                kolonlar2.add("tarih");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("toplamsayfa");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("cevtime");
                kolonlar2.add("time");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");

                break;
            case 3:
                baslik = "Yıldızname Falı Sonuçları";
                type = "yildiz";
                kolonlar.add("islem");
                kolonlar.add("kullanici");
                kolonlar2.add("ad");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("dogum");
                kolonlar2.add("falokunma");
                kolonlar2.add("falsonuc");
                kolonlar2.add("id");
                kolonlar2.add("");
                kolonlar2.add("kart1sonuc");
                kolonlar2.add("");
                kolonlar2.add("tarih");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("toplamsayfa");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("cevtime");
                kolonlar2.add("time");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                break;

            case 4:
                baslik = "İskambil Falı Sonuçları";
                type = "iskambil";
                kolonlar.add("islem");
                kolonlar.add("kullanici");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("falokunma");
                // Here position 6 is fal rather than falsonuc, and positions 8 and 9 are kart and
                // kartisim.
                kolonlar2.add("fal");
                kolonlar2.add("id");
                kolonlar2.add("kart");
                kolonlar2.add("kartisim");
                kolonlar2.add("");
                kolonlar2.add("tarih");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("toplamsayfa");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("cevtime");
                kolonlar2.add("time");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                break;

            case 5:
                baslik = "Melek Falı Sonuçları";
                type = "melek";
                kolonlar.add("islem");
                kolonlar.add("kullanici");
                kolonlar2.add("ad");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("okunma");
                kolonlar2.add("falsonuc");
                kolonlar2.add("id");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("tarih");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("toplamsayfa");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("cevtime");
                kolonlar2.add("time");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                break;
            case 6:
                baslik = "Baht Falı Sonuçları";
                type = "baht";
                kolonlar.add("islem");
                kolonlar.add("kullanici");
                // Most slots here hold image names. resim5 sits at position 6, where the other
                // types keep a result name.
                kolonlar2.add("ad");
                kolonlar2.add("resim1");
                kolonlar2.add("resim2");
                kolonlar2.add("resim3");
                kolonlar2.add("resim4");
                kolonlar2.add("okunma");
                kolonlar2.add("resim5");
                kolonlar2.add("id");
                kolonlar2.add("resim1sonuc");
                kolonlar2.add("resim2sonuc");
                kolonlar2.add("resim3sonuc");
                kolonlar2.add("tarih");
                kolonlar2.add("resim4sonuc");
                kolonlar2.add("resim5sonuc");
                kolonlar2.add("toplamsayfa");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("cevtime");
                kolonlar2.add("time");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                break;

            case 7:
                baslik = "Aşk Falı Sonuçları";
                type = "ask";
                kolonlar.add("islem");
                kolonlar.add("kullanici");
                kolonlar2.add("");
                kolonlar2.add("ad1");
                kolonlar2.add("ad2");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("falokunma");
                kolonlar2.add("falsonuc");
                kolonlar2.add("id");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("tarih");
                kolonlar2.add("yuzde");
                kolonlar2.add("");
                kolonlar2.add("toplamsayfa");
                kolonlar2.add("");
                kolonlar2.add("");
                // Position 17 is normaltime in this case, and position 12 holds yuzde.
                kolonlar2.add("normaltime");
                kolonlar2.add("time");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                kolonlar2.add("");
                break;
        }

        getSupportActionBar().setTitle(baslik);

        // The task receives the ListView to fill, the id string, baslik and the empty player, plus
        // the callbackManager that the share button also uses.
        mFalTask = new FalVerileriAsync(this,1,kolonlar,kolonlar2,falList,id,baslik,sesKurabiye,callbackManager);
        if (session.status==1)
        {
            // The username comes from a fresh UserInfo read at this point.
            mFalTask.execute(type,new UserInfo(this).username);
        }
        else
        {
            yardimciclas.showNoInternetDialog(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fal_sonuclari, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // Releases both reward players and nulls the fields, so the timers in showCreditReward
            // skip them afterwards.
            if (kasa!=null)
            {
                kasa.release();
            }
            kasa=null;
            if (hediye!=null)
            {
                hediye.release();
            }
            hediye =null;
            // This only hints to the runtime; it does not force a collection.
            Runtime.getRuntime().gc();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        try {
            if (reklamlar.interstitialAd!=null) {
                reklamlar.interstitialAd= null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {


        if (item.getItemId()==R.id.yorumcuolmenu)
        {
            // The form is tagged with its caller through the from extra. Every item, this one
            // included, also goes through the superclass handler.
            Intent intent = new Intent(this,YorumcuOlForm.class);
            intent.putExtra("from","FalSonuclari");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        try
        {
            // stop and reset share one try, so if stop throws, reset is skipped too. The catch
            // keeps a pause from crashing when either throws IllegalStateException for the
            // player's current state.
            sesKurabiye.stop();
            sesKurabiye.reset();
        }
        catch(IllegalStateException ex){
            ex.printStackTrace();
        }
        try {
            if (reklamlar.interstitialAd!=null) {
                reklamlar.interstitialAd= null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * All three timers start at the call, so their times count from it. At 1 s the layout appears
     * and bounces in over 2 s. At 1.5 s the tooltip and gift sound appear. At 5 s the tooltip is
     * dismissed, and the layout fades out over 0.7 s with the register sound. Each timer's
     * interval equals its length, so only onFinish does work.
     */
    public void showCreditReward(String kredisi){

        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                hediyerel.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceInDown).duration(2000).playOn(hediyerel);
            }

        }.start();

        new CountDownTimer(1500, 1500) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                rewardView = new ToolTipsManager();
                // The tooltip is anchored to hediyeresim inside hediyerel, so it shows over the
                // layout made visible 0.5 s earlier. kredisi is inserted into the text as given.
                ToolTip.Builder options = new ToolTip.Builder(FalSonuclari.this, hediyeresim, hediyerel, "Tebrikler!\nBu faldan tam "+kredisi+" Kredi kazandın!",0);
                options.setAlign(0);
                options.setTypeface(Typeface.DEFAULT_BOLD);
                rewardView.show(options.build());
                // Starts the sound only if the player still exists and is not already playing, so
                // a repeat call during playback does not restart it.
                if (hediye != null && !hediye.isPlaying()) {
                    hediye.start();
                }
            }

        }.start();


        new CountDownTimer(5000, 5000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Relies on rewardView having been set by the 1.5 s timer from the same call. The
                // longer 5 s delay keeps that order.
                rewardView.dismissAll();
                YoYo.with(Techniques.FadeOutDown).duration(700).playOn(hediyerel);
                if (kasa != null && !kasa.isPlaying()) {
                    kasa.start();
                }
            }

        }.start();
    }
}
