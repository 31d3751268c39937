/*
 * Shows the signed-in user's special fortune results as a scrollable list and plays any voice
 * recording attached to a result. onCreate checks connectivity and starts OzelFalSonuclariCek,
 * which posts the username to the server, turns each JSON object into a FortuneResult and appends
 * it to the fortunes list. The same list is held by the adapter, and onPostExecute attaches that
 * adapter to the RecyclerView. A play tap goes through the adapter's listener, which keeps a
 * single shared MediaPlayer and uses selectedPosition to reset the row that was playing before.
 * The lifecycle callbacks stop that player, and a back press with no MainActivity instance reopens
 * the main screen in a fresh task.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import fallar.Ozel_Fal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.FortuneResult;

public class OzelFalSonuclari extends AppCompatActivity {

    @Override
    public void onBackPressed() {

        // The superclass call finishes this screen first, so the code below only decides what the
        // user returns to.
        super.onBackPressed();

        // When getInstance returns null there is no main screen behind this one, so playback is
        // stopped and MainActivity is started in a new task. Without this, backing out would leave
        // no main screen to return to.
        if (MainActivity.getInstance() == null)
        {
            try {
                // pause, seekTo and stop throw IllegalStateException if the player is in a state
                // that does not allow them. The catch lets navigation continue in that case.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(OzelFalSonuclari.this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the existing task before MainActivity
            // starts, so it becomes the only screen in the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public RecyclerView recyclerView;
    /**
     * This is the same list instance that is passed to the adapter. The background task appends to
     * it, so the adapter sees the parsed items without any copy.
     */
    public ArrayList fortunes;
    public FortuneResult currentFortune;
    public ConnectionChecker session;
    public AppHelper messageHelper;
    public ProgressDialog progressDialog;
    /**
     * Written by doInBackground and read by onPostExecute to decide whether the "no results"
     * dialog is shown.
     */
    public boolean hasFortunes;
    public Tracker tracker;
    /**
     * Set to 1 when showing the results in onPostExecute throws. Nothing in this class reads it
     * back.
     */
    public int loadError = 0;

    public OzelFalSonucAdapter adapter;

    public LayoutInflater layoutInflater;
    /**
     * viewerNames and avatarUrls are parallel to fortunes. The parser adds one entry to each for
     * every fortune, so index i in all three lists describes the same row.
     */
    public ArrayList<String> viewerNames = new ArrayList<String>();
    public ArrayList<String> avatarUrls = new ArrayList<String>();

    /**
     * Lets everything through. It is applied on the background thread that does the network
     * request.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * The single player shared by every row. Each play tap stops and releases it and then replaces
     * it, so only one recording can sound at a time.
     */
    public MediaPlayer mediaPlayer = null;

    /**
     * 9999 is a marker meaning no row has been tapped yet. Any other value is the adapter position
     * of the last row whose play button was pressed.
     */
    public int selectedPosition = 9999;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_ozel_fal_sonuclari);

        try {
            // Clears notification id 3 on entry. The try keeps a failing system service from
            // aborting onCreate.
            NotificationManager nMgr = (NotificationManager) getSystemService(MainActivity.NOTIFICATION_SERVICE);
            nMgr.cancel(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();
        tracker.setScreenName(getResources().getString(R.string.ozel_kahve_sonuclari_title));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The dialog is created here and shown by the task's onPreExecute. Because it is
        // cancelable, the user can dismiss it while loading continues.
        progressDialog = new ProgressDialog(OzelFalSonuclari.this);
        progressDialog.setMessage(getResources().getString(R.string.ofs_2));
        progressDialog.setCancelable(true);
        recyclerView = (RecyclerView) findViewById(R.id.falsonucliste);
        fortunes = new ArrayList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        session = new ConnectionChecker(this);
        messageHelper = new AppHelper(this);
        // Loading only starts when the checker's status is 1. Otherwise the no-internet dialog is
        // shown and the list stays empty.
        if ( session.status != 1)
            messageHelper.showNoInternetDialog(this);
        else
            new OzelFalSonuclariCek().execute();


        try {

            NotificationManager nMgr = (NotificationManager) getSystemService(MainActivity.NOTIFICATION_SERVICE);
            // Clears a second notification id, 31, in the same guarded way as id 3 above.
            nMgr.cancel(31);
        }
        catch (Exception e){
            e.printStackTrace();
        }



        getSupportActionBar().setTitle(getResources().getString(R.string.ozel_kahve_sonuclari_title));

        layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The adapter receives the shared fortunes, viewerNames and avatarUrls lists plus a
        // listener. It is not attached to the RecyclerView until the task finishes.
        adapter = new OzelFalSonucAdapter(OzelFalSonuclari.this, fortunes, getApplicationContext() , recyclerView, layoutInflater, viewerNames, avatarUrls, new OzelFalSonucAdapter.FalActionListener() {

            @Override
            public void onPlayClicked(FortuneResult fortuneResult, final int position, final ImageView imageView, MediaPlayer player) {

                try {



                    // Example: row 0 is playing and row 2 is tapped. Row 0 is marked not playing
                    // and redrawn, then selectedPosition becomes 2. Tapping the same row again
                    // skips this reset and reaches the toggle below.
                    if (selectedPosition != 9999) {
                        if (selectedPosition != position) {
                            FortuneResult currentFortune = (FortuneResult) OzelFalSonuclari.this.fortunes.get(selectedPosition);
                            currentFortune.setPlaying(false);
                            adapter.notifyItemChanged(selectedPosition);
                        }


                    }
                    // Update the selected  position
                    selectedPosition = position;


                    try {
                        // The previous player is stopped and released before a new one is created,
                        // so players are not left holding resources after they are replaced.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }

                        Uri myUri = Uri.parse(fortuneResult.getVoiceRecord()); // initialize Uri here

                         // MediaPlayer.create prepares the player synchronously from the
                         // recording's URI. It returns null if the source cannot be prepared.
                         mediaPlayer = MediaPlayer.create(OzelFalSonuclari.this, myUri);

                        try {
                            // The row's isPlaying flag, not the new player, decides the action. If
                            // the row was playing, the freshly created player is stopped and the
                            // play icon restored. If it was not, playback starts and the pause
                            // icon is shown.
                            if (fortuneResult.isPlaying()) {
                                mediaPlayer.stop();
                                fortuneResult.setPlaying(false);
                                imageView.setImageResource(R.drawable.teller_play_icon);
                            } else {
                                try {
                                    mediaPlayer.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                fortuneResult.setPlaying(true);
                                imageView.setImageResource(R.drawable.teller_pause_icon);
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        // Set a listener to be notified when the media reaches its end
                        try {
                            // The completion listener resets the row to play once the recording
                            // ends on its own.
                            setPlayerCompletionListener(fortuneResult, imageView, position);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    // UI güncellenecek
                    adapter.notifyItemChanged(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ozel__fal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item only shows an informational message. Every item is still passed to the
        // superclass.
        if (id == R.id.action_settings) {
            messageHelper.showMessage(getResources().getString(R.string.ofs_3), "", 1);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches and parses the results off the UI thread. A null result from doInBackground means a
     * retry was scheduled; otherwise the result is the shared fortunes list, filled in place.
     */
    public class OzelFalSonuclariCek extends AsyncTask<String, Void, ArrayList> {

        @Override
        public ArrayList doInBackground(String... args) {
            // The permit-all policy set here applies only to this background thread.
            StrictMode.setThreadPolicy(threadPolicy);
            ArrayList fals = new ArrayList();
            InputStream is = null;
            String result = null;
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("islem", "ozelfalsonuclari"));
            UserInfo currentUserInfo = new UserInfo(OzelFalSonuclari.this);
            // The request form carries two fields: the fixed "islem" value and the username read
            // through UserInfo.
            nameValuePairs.add(new BasicNameValuePair("user", currentUserInfo.username));

            //http post
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(MainActivity.SITE_URL + "/app2/ozelfalsonuclari.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // The call goes through FirebasePerfHttpClient so the request is recorded by
                // performance monitoring while DefaultHttpClient executes it. Any failure leaves
                // is null.
                HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {

            }

            //convert response to string
            try {
                // If the request failed, is is null, reading throws, and the catch leaves result
                // null. That sends this run into the retry branch below.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets its newline back because readLine strips it. JSONArray
                    // parsing does not depend on the newlines.
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {


            }

            //paring data
            try {


                // A null result means the request or the read failed; the retry is posted to the
                // UI thread because AsyncTask.execute must be called from there, and it repeats
                // while the server stays unreachable and the screen is not finishing; the failed
                // run returns null so onPostExecute leaves the results untouched.
                if (result == null) {
                    OzelFalSonuclari.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Stops the retry loop once the screen is finishing, so no new task or
                            // toast is started for a closed activity.
                            if (OzelFalSonuclari.this.isFinishing()) return;
                            messageHelper.showCustomToast(getResources().getString(R.string.ofs_4), 2);
                            new OzelFalSonuclariCek().execute();
                        }
                    });
                    return null;

                } else {


                    // The response must be a JSON array of fortune objects. A missing key or a
                    // non-array body raises JSONException, which ends parsing in the outer catch.
                    // Items already added stay in the list.
                    JSONArray jArray = new JSONArray(result);
                    if (jArray.length() < 1)
                        hasFortunes = false;
                    else
                        hasFortunes = true;
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        // Each object becomes a new FortuneResult held in the field currentFortune
                        // until it is appended at the end of the loop body.
                        currentFortune = new FortuneResult();
                        currentFortune.setId(json_data.getString("id"));
                        currentFortune.setDate(json_data.getString("tarih"));
                        currentFortune.setInfo(json_data.getString("bilgiler"));
                        currentFortune.setIntention(json_data.getString("niyet"));

                        // An "okunma" value of "0" gets the status text and also writes false to
                        // the "ozelkahve" preference through AppHelper.
                        if (json_data.getString("okunma").equals("0")) {
                            currentFortune.setStatusText(getResources().getString(R.string.oas_4));
                            messageHelper.setBooleanPref("ozelkahve", false);
                        } else currentFortune.setStatusText("");

                        // An empty "falsonuc" hides the voice button, shows the placeholder result
                        // string and clears the status text set just above.
                        if (json_data.getString("falsonuc").length() < 1) {
                            currentFortune.setVoiceVisibility(View.GONE);
                            currentFortune.setResult(getResources().getString(R.string.oas_5));
                            currentFortune.setStatusText("");
                        } else {
                            currentFortune.setResult(json_data.getString("falsonuc"));

                        }
                        //coupon operations

                        currentFortune.setCouponCode(json_data.getString("couponCode"));
                        currentFortune.setCouponRate(json_data.getString("couponRate"));
                        // hasCoupon depends only on whether "couponCode" is empty. "couponRate"
                        // and "couponDescription" are stored as they come.
                        if (json_data.getString("couponCode").isEmpty()) {
                            currentFortune.setHasCoupon(false);
                        } else {
                            currentFortune.setHasCoupon(true);
                        }

                        currentFortune.setCouponDescription(json_data.getString("couponDescription"));

                        try
                        {
                            if (!(json_data.getString("new_year").toString().trim().equals(null)))
                            {

                                // A "new_year" value of "1" chooses the new-year badge path. Every
                                // other case uses the normal badge path. In each case the type is
                                // chosen in the order "canli" = "1" first, then "sesli" = "1",
                                // otherwise the coffee type.
                                if(json_data.getString("new_year").equals("1"))
                                {
                                    currentFortune.setNewYear("1");
                                    if (json_data.getString("canli").equals("1")) {
                                        currentFortune.setFortuneType(getResources().getString(R.string.special_live_fortune_type));
                                        currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.new_year_fortune_result_badge_path));

                                    } else if (json_data.getString("sesli").equals("1")) {
                                        currentFortune.setFortuneType(getResources().getString(R.string.special_voice_fortune_type));
                                        currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.new_year_fortune_result_badge_path));

                                    } else {
                                        currentFortune.setFortuneType(getResources().getString(R.string.special_coffee_fortune_type));
                                        currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.new_year_fortune_result_badge_path));
                                    }
                                }
                                else
                                {
                                    currentFortune.setNewYear("0");
                                    if (json_data.getString("canli").equals("1")) {
                                        currentFortune.setFortuneType(getResources().getString(R.string.special_live_fortune_type));
                                        currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path));

                                    } else if (json_data.getString("sesli").equals("1")) {
                                        currentFortune.setFortuneType(getResources().getString(R.string.special_voice_fortune_type));
                                        currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path));

                                    } else {
                                        currentFortune.setFortuneType(getResources().getString(R.string.special_coffee_fortune_type));
                                        currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path));
                                    }
                                }

                            }else
                            {
                                currentFortune.setNewYear("0");
                                if (json_data.getString("canli").equals("1")) {
                                    currentFortune.setFortuneType(getResources().getString(R.string.special_live_fortune_type));
                                    currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path));

                                } else if (json_data.getString("sesli").equals("1")) {
                                    currentFortune.setFortuneType(getResources().getString(R.string.special_voice_fortune_type));
                                    currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path));

                                } else {
                                    currentFortune.setFortuneType(getResources().getString(R.string.special_coffee_fortune_type));
                                    currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path));
                                }
                            }
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                            currentFortune.setNewYear("0");
                            if (json_data.getString("canli").equals("1")) {
                                currentFortune.setFortuneType(getResources().getString(R.string.special_live_fortune_type));
                                currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path));

                            } else if (json_data.getString("sesli").equals("1")) {
                                currentFortune.setFortuneType(getResources().getString(R.string.special_voice_fortune_type));
                                currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path));

                            } else {
                                currentFortune.setFortuneType(getResources().getString(R.string.special_coffee_fortune_type));
                                currentFortune.setBadgeUrl(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path));
                            }

                        }

                        //play voiceover

                        try{
                            // Voice fields are set only when "falsonuc" is longer than one
                            // character. An empty "falsonuc" already hid the voice button above,
                            // while a one-character "falsonuc" leaves the voice fields untouched.
                            if(json_data.getString("falsonuc").length() > 1 )
                            {
                                try {

                                    // The recording is shown only when the trimmed "seskaydi"
                                    // value has more than one character. A missing key falls into
                                    // the catch, which hides the voice button instead of ending
                                    // parsing.
                                    if(json_data.getString("seskaydi").toString().trim().length() > 1 && !json_data.getString("seskaydi").equals(null))
                                    {


                                        currentFortune.setVoiceRecord(json_data.getString("seskaydi"));
                                        currentFortune.setVoiceVisibility(View.VISIBLE);
                                        currentFortune.setPlaying(false);
                                    }else
                                    {

                                        currentFortune.setVoiceVisibility(View.GONE);
                                        currentFortune.setPlaying(false);
                                    }

                                } catch (JSONException e) {

                                    currentFortune.setVoiceVisibility(View.GONE);
                                    currentFortune.setPlaying(false);
                                    e.printStackTrace();
                                }
                            }

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }







                        //fotograflar
                        currentFortune.setPhoto1(json_data.getString("foto1"));
                        // All five photo keys must be present, because getString throws on a
                        // missing key and that stops the loop.
                        currentFortune.setPhoto2(json_data.getString("foto2"));
                        currentFortune.setPhoto3(json_data.getString("foto3"));
                        currentFortune.setPhoto4(json_data.getString("foto4"));
                        currentFortune.setPhoto5(json_data.getString("foto5"));
                        //baloncuk
                        if (json_data.getString("canli").equals("0"))
                            currentFortune.setLiveBadgeVisibility(View.INVISIBLE);
                        else
                            currentFortune.setLiveBadgeVisibility(View.VISIBLE);
                        //Resim Dizini
                        if (json_data.getString("hazir").equals("1")) {
                            // "hazir" = "1" picks the shared image folders, with a separate plate
                            // subfolder. Any other value uses one folder for both.
                            currentFortune.setImageFolder("hazirresimler/");
                            currentFortune.setPlateImageFolder("hazirresimler/tabak/");
                        } else {
                            currentFortune.setImageFolder("falozel/");
                            currentFortune.setPlateImageFolder("falozel/");
                        }

                        //soru kutusu
                        if (json_data.getString("sorusor").equals("0") || json_data.getString("soru").length() > 0 || json_data.getString("canli").equals("1") || json_data.getString("sesli").equals("1"))
                            currentFortune.setQuestionBoxVisibility(View.GONE);
                        else
                            currentFortune.setQuestionBoxVisibility(View.VISIBLE);
                        //cevap
                        if (json_data.getString("sorucevap").length() > 0 && json_data.getString("canli").equals("0")) {
                            currentFortune.setAnswerVisibility(View.VISIBLE);
                            currentFortune.setAnswerText("Sorunuz : \n " + json_data.getString("soru") + "\n Cevap : \n" + json_data.getString("sorucevap"));
                        } else if (json_data.getString("soru").length() > 0 && json_data.getString("canli").equals("0")) {
                            currentFortune.setAnswerVisibility(View.VISIBLE);
                            currentFortune.setAnswerText("Sorunuz : \n " + json_data.getString("soru") + "\n (Cevap Bekleniyor...)");
                        } else {
                            currentFortune.setAnswerVisibility(View.INVISIBLE);
                            currentFortune.setAnswerText("");
                        }
                        //Puan durumu
                        if (json_data.getString("puan").equals("0")) {
                            if (json_data.getString("falsonuc").equals("")) {
                                currentFortune.setRatingVisibility(View.GONE);
                                currentFortune.setRatingText("");
                            } else {
                                currentFortune.setRatingVisibility(View.VISIBLE);
                                currentFortune.setRatingText(getResources().getString(R.string.ofs_5));
                            }

                        } else {
                            currentFortune.setRatingVisibility(View.GONE);
                            currentFortune.setRatingText(String.format(getResources().getString(R.string.ofs_6), String.valueOf(json_data.getString("puan"))));
                        }

                        //İzleyici Durumu
                        if (json_data.getString("rumuz").equals("")) {
                            viewerNames.add("");
                            avatarUrls.add("deryaabla.png");
                        } else {
                            String izleyiciBilgi = "";
                            if (json_data.getString("canli").equals("1")) {
                                izleyiciBilgi = getResources().getString(R.string.ofs_7);
                            } else if (json_data.getString("sesli").equals("1")) {
                                izleyiciBilgi = getResources().getString(R.string.ofs_8);
                            }
                            viewerNames.add("Bakan: " + json_data.getString("rumuz") + izleyiciBilgi);
                            avatarUrls.add(json_data.getString("falciresim2"));
                        }

                        // The item is added to the list the adapter already holds, from this
                        // background thread.
                        fortunes.add(currentFortune);

                    }
                }
            } catch (JSONException e) {

            }


            return fortunes;
        }


        @Override
        public void onPreExecute() {

            try {
                // Shows the loading dialog on the UI thread before the request begins. Show
                // failures are only logged.
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(final ArrayList fortunes) {

            // A null list means a retry task has already been posted. The dialog stays open and
            // the results are not touched until that retry delivers a list.
            if (fortunes == null) return;

            // The status read here is the one the checker reported when onCreate ran. Nothing is
            // shown if that status is not 1.
            if (session.status == 1) {
                try {
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }


                    // With an empty array the user is asked to order a new fortune. The positive
                    // button opens Ozel_Fal and the negative button closes this screen.
                    if (!hasFortunes) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(OzelFalSonuclari.this);
                        dialog.setTitle(getResources().getString(R.string.ofs_9));
                        dialog.setMessage(getResources().getString(R.string.ofs_10));
                        dialog.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent mainIndex = new Intent(OzelFalSonuclari.this, Ozel_Fal.class);
                                startActivity(mainIndex);
                            }
                        });
                        dialog.setNegativeButton(getResources().getString(R.string.no_string), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OzelFalSonuclari.this.finish();
                            }
                        });
                        AlertDialog alert = dialog.create();
                        alert.show();
                    }

                    // The adapter is attached even when there are no fortunes, so the list simply
                    // renders empty behind the dialog.
                    recyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    // Any exception while showing the results only sets loadError. The progress
                    // dialog may stay open if the exception happens before it is dismissed.
                    loadError = 1;
                }

            }

        }
    }

    /**
     * Resets a row when its recording finishes: the play flag is cleared, the play icon is
     * restored and the row is redrawn. It does nothing if creating the player returned null.
     */
    public final void setPlayerCompletionListener(final FortuneResult fortuneResult, final ImageView imageView, final int position) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        fortuneResult.setPlaying(false);
                        imageView.setImageResource(R.drawable.teller_play_icon);
                        // Redraws the row by its position at tap time, so the adapter rebinds it
                        // from the updated FortuneResult.
                        adapter.notifyItemChanged(position);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {

        try {
            if (mediaPlayer != null) {
                // Playback is stopped but the player is not released. The next play tap releases
                // and replaces it.
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        try {
            // The same stop is repeated here in case onStop did not run first.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        try {
            // Stopping on pause means audio never continues once the screen loses the foreground.
            // A stopped player is not restarted; the next tap creates a new one.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


        super.onPause();
    }

}
