/*
 * Fetches one member's profile from the server and shows it in a dialog, with follow-up dialogs
 * for messaging, rating, reporting and friend requests. doInBackground posts the action and member
 * name to uyeislem.php, then flattens the first JSON object of the reply into a list of 23 strings
 * in fixed order. onPostExecute hands that list to showProfile, which reads it by index on the UI
 * thread. The task's fields carry state between steps: userName is set in doInBackground and read
 * by every later dialog and request, profileDialog is created in showProfile before the message
 * and rating links dismiss it, and rating is filled by the star bar before submit reads it. The
 * constructor stores itself in a static field, so getInstance returns the most recently
 * constructed task.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.FotoGoster;
import com.pritera.deryaabla.Fotolar;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdLoader;
import unnamed.AppHelper;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import unnamed.AuthManager;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;

//UYELERIN HERBIRINE TIKLADIĞINDA UYELERIN BILGILERI

@SuppressLint("NewApi")
public class UyeBilgiAsync extends AsyncTask<String, Void, ArrayList<String>> {
    /**
     * Its status field is read as 1 for connected; the send button instead tests it for 0.
     */
    public ConnectionChecker connectivity;
    /**
     * Positional profile list, filled in this order: 0 uyelikiptalmi, 1 fotodugme, 2 mesajbilgi, 3
     * profilfoto, 4 ruhhali, 5 sehir, 6 dogum, 7 yardimsever, 8 kidempuan, 9 hakkinda, 10
     * cinsiyet, 11 arkistekdugme, 12 turkceuzman, 13 engelli, 14 avgvote, 15 voted, 16
     * total_voter, 17 uyeliktarihi, 18 arksayi, 19 online, 20 kidembilgi, 21 kidembilgiaciklama,
     * 22 kidemikon.
     */
    public ArrayList<String> userInfo;
    public String userName;
    public String waitMessage;
    /**
     * Set to 1 by a failure in the background request or in showProfile; onPostExecute shows one
     * error message for it and then resets it to 0.
     */
    public int errorFlag;
    /**
     * Empty until the rating bar moves; the submit button treats an empty value as "no star
     * chosen". The value is never cleared, so a later opening of the rating dialog on the same
     * task keeps the earlier choice.
     */
    public String rating;
    public Activity activity;
    public FragmentManager fragmentManager;
    /**
     * Allow-all policy that doInBackground and VotingAsyncTask install on their worker threads.
     */
    public StrictMode.ThreadPolicy threadPolicy;
    /**
     * Null until showProfile builds and shows the profile; the message and rating links both
     * dismiss it.
     */
    public AlertDialog profileDialog;
    public LayoutInflater inflater;
    public EditText messageInput;
    public AppHelper helper;
    public AlertDialog messageDialog;
    public Socket socket;
    /**
     * Overwritten by every constructor call.
     */
    public static UyeBilgiAsync instance;
    /**
     * Set only when field 3 holds a photo file name.
     */
    public String photoUrl;
    public AdLoader messageSender;
    /**
     * Set when field 3 is "0"; the photo menu then shows a toast instead of opening the viewer.
     */
    public boolean hasNoPhoto;

    /**
     * Expects execute to receive the action name first and the member name second.
     */
    public UyeBilgiAsync(Activity activity, FragmentManager fragmentManager) {
        this.threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        this.rating = "";
        this.userInfo = new ArrayList<String>();
        this.errorFlag = 0;
        this.hasNoPhoto = false;
        this.activity = activity;
        this.connectivity = new ConnectionChecker(activity);
        this.fragmentManager = fragmentManager;

        // Publishes this task through getInstance as soon as it exists, before it runs.
        UyeBilgiAsync.instance = this;

        helper = new AppHelper(activity);
        // Hands this task to the helper's scheduleTaskTimeout before execute is called.
        helper.scheduleTaskTimeout(0, this, 1);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read here on the calling thread because onPreExecute shows it in the progress dialog.
        waitMessage = activity.getResources().getString(R.string.please_wait);

    }

    /**
     * Used by the profile's rating link, which calls it from an inner class.
     */
    public static void openRatingDialog(UyeBilgiAsync uyeBilgiAsync) {
        uyeBilgiAsync.showRatingDialog();
    }
    public static String getRating(UyeBilgiAsync uyeBilgiAsync) {
        return uyeBilgiAsync.rating;
    }
    /**
     * Stores and returns the new value; the rating bar passes "" + its float, so 3.5 stars becomes
     * "3.5".
     */
    public static String setRating(UyeBilgiAsync uyeBilgiAsync, String rating) {
        uyeBilgiAsync.rating = rating;
        return uyeBilgiAsync.rating;
    }
    public static UyeBilgiAsync getInstance() {
        return UyeBilgiAsync.instance;
    }

    /**
     * Shows the level description from field 21 under the member's name; reached by tapping the
     * level text, which is only wired when field 20 is non-empty.
     */
    private void showLevelInfoDialog(ArrayList data, View view) {

        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL);
        lovelyStandardDialog.setTopColorRes(R.color.md_blue_200);
        lovelyStandardDialog.setButtonsColorRes(R.color.md_blue_400);

        lovelyStandardDialog.setIcon(activity.getResources().getDrawable(R.drawable.ikon6));
        lovelyStandardDialog.setTitle(userName);
        // The list is raw here, so the entry is cast to CharSequence.
        lovelyStandardDialog.setMessage((CharSequence) data.get(21));

        // The OK button routes through the static dismissDialog.
        lovelyStandardDialog.setPositiveButton("Tamam", v -> dismissDialog(v));

        lovelyStandardDialog.show();

    }

    public static void dismissDialog(View view) {

    }

    /**
     * Prepares the socket on API levels above 19, then swaps the profile dialog for a composer. A
     * message longer than 500 characters is cut back to 500, and a message is sent only when it is
     * non-blank and the device is online. Two one-time prompts may follow, controlled by stored
     * preferences.
     */
    public void showMessageDialog() {

        if (Build.VERSION.SDK_INT > 19) {

            AuthManager authManager  = new AuthManager();

            // The socket comes from a new AuthManager and is connected only when it is not already
            // connected.
            socket = authManager.getSocket();

            if (!socket.connected())
                socket.connect();

            if (Build.VERSION.SDK_INT > 19)
                socket.on("connect", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {

                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("gonderen", new UserInfo(activity).username);
                            jsonObject.put("cihaz", "1");
                            jsonObject.put("auth", "AUTH_KEY_PLACEHOLDER");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        socket.emit("baglandi", jsonObject);
                    }
                });

        }

        // Requires profileDialog to exist, which holds when this is reached from the profile's
        // message icon.
        profileDialog.dismiss();

        final View lExpListView = this.inflater.inflate(R.layout.adapter_mesajgonder, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        // Closing the composer brings the profile dialog back.
        builder.setPositiveButton("Kapat", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                messageDialog.dismiss();
                profileDialog.show();
            }
        });

        final TextView destek_baslik = (TextView) lExpListView.findViewById(R.id.destek_baslik);
        final TextView kalankarakter = (TextView) lExpListView.findViewById(R.id.kalankarakter);
        messageInput = (EditText) lExpListView.findViewById(R.id.destek_mesaj);
        final Button destekmesajgonder = (Button) lExpListView.findViewById(R.id.destekmesajgonder);

        // The counter starts at the 500-character limit.
        kalankarakter.setText("500");

        helper.applySegoeFont(kalankarakter, destek_baslik, destekmesajgonder, messageInput);

        messageInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Counts down from 500, so 120 typed characters show "380". Pasting 520 characters
            // shows the limit message and deletes the last 20. The setText call fires this
            // listener again at exactly 500, which then sets the counter to "0".
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (messageInput.getText().length() > 500) {
                    helper.showMessage(activity.getResources().getString(R.string.riched_char_limit), "Tamam", 2);
                    messageInput.setText(messageInput.getText().delete(500, messageInput.getText().length()));
                } else
                    kalankarakter.setText(Integer.toString(500 - messageInput.getText().length()));
            }

        });

        destek_baslik.setText(userName + " Mesajınız");

        destekmesajgonder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as blank.
                if (messageInput.getText().toString().trim().length() < 1)
                    helper.showMessage(activity.getResources().getString(R.string.blank_message_error), "Tamam", 3);
                else {

                    if (connectivity.status == 0)
                        helper.showMessage(activity.getResources().getString(R.string.internet_connection) + "", "Tamam", 2);
                    else {

                        // Sends the typed text to userName with action "mesajgondergenel3" and the
                        // viewer's own profile photo. The arguments are evaluated before the next
                        // line clears the field, so the text is captured first.
                        new YaziGonderAsync(activity, fragmentManager, messageInput, 1, false).execute("mesajgondergenel3", messageInput.getText().toString(), "", userName, "1", "0", helper.getProfilePhoto(), "");
                        messageInput.setText("");

                        // The composer stays open after sending, so the user can write another
                        // message.
                        profileDialog.dismiss();
                        messageDialog.show();

                        Toast.makeText(activity, activity.getResources().getString(R.string.message_sent)+"", Toast.LENGTH_SHORT).show();
                        helper.showMessageNotificationDialog();

                        try {
                            // An AdLoader is built after each send; any exception it throws is
                            // only printed.
                            messageSender = new AdLoader(activity, activity.getApplicationContext(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        builder.setView(lExpListView);
        messageDialog = builder.create();

        // The composer is shown before the prompts below, so they appear above it.
        messageDialog.show();

        // Offers to add a profile photo only while the "fotoeklemeoner" preference reads 0 and the
        // viewer's own photo is one of the three listed values.
        if (helper.getIntPref("fotoeklemeoner") == 0)
            if (helper.getProfilePhoto().equals("bos") || helper.getProfilePhoto().equals("") || helper.getProfilePhoto().equals("fotoyok2.png")) {

                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL);
                lovelyStandardDialog.setTopColorRes(R.color.portakal);
                lovelyStandardDialog.setIcon(R.drawable.fotoyok2);
                lovelyStandardDialog.setTitle(activity.getResources().getString(R.string.do_you_want_add_profile_photo2));
                lovelyStandardDialog.setMessage(activity.getResources().getString(R.string.do_you_want_add_profile_photo));

                lovelyStandardDialog.setPositiveButton("Evet", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the photo screen for the viewer's own username.
                        Intent intent = new Intent(activity, Fotolar.class);
                        intent.putExtra("arkadas", new UserInfo(activity).username);
                        activity.startActivity(intent);

                    }
                });

                lovelyStandardDialog.setNegativeButton("Hayır", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                lovelyStandardDialog.setNeutralButton("Bir Daha Hatırlatma", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes "1" under the same key that the getIntPref check above reads.
                        helper.putStringPref("fotoeklemeoner", "1");
                    }
                });

                lovelyStandardDialog.show();
            }

        // A warning shown with every composer until the user confirms it, which stores "1" under
        // "yenimesajuyari".
        if (helper.getIntPref("yenimesajuyari") == 0) {

            LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL);
            lovelyStandardDialog.setTopColorRes(R.color.white);
            lovelyStandardDialog.setButtonsColorRes(R.color.siyah);
            lovelyStandardDialog.setIcon(R.drawable.engelbuyuk);
            lovelyStandardDialog.setTitle(activity.getResources().getString(R.string.pls_2_2));
            lovelyStandardDialog.setMessage(activity.getResources().getString(R.string.uyari_3_3));

            lovelyStandardDialog.setPositiveButton("Tamam, Anladım", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helper.putStringPref("yenimesajuyari", "1");
                }
            });

            lovelyStandardDialog.show();
        }

    }

    @Override
    public void onPreExecute() {
        // Shows the wait message from the constructor; onPostExecute dismisses it on both of its
        // branches.
        helper.handleProgressDialog(1, waitMessage+"", false, this, 0);
    }

    @Override
    public ArrayList<String> doInBackground(String... strings) {

        // Stored before the request, so userName is set even when the request fails.
        userName = strings[1];

        try {
            // Installs the allow-all policy on this worker thread before any network call.
            StrictMode.setThreadPolicy(threadPolicy);

            String url = null;
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            // Form fields: the action, the member being viewed, and the viewer's own username.
            params.add(new BasicNameValuePair("islem", strings[0]));
            params.add(new BasicNameValuePair("kisi", strings[1]));
            params.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));

            HttpURLConnection con = null;

            try {
                url = MainActivity.SITE_URL + "/app2/uyeislem.php";

                URL obj = new URL(url);
                con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(obj.openConnection());

                con.setReadTimeout(AppHelper.readTimeout);
                con.setConnectTimeout(AppHelper.connectTimeout);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                OutputStream os = null;

                os = con.getOutputStream();

                // The form body is encoded as ISO-8859-9, and the reply below is decoded the same
                // way.
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "ISO-8859-9"));
                writer.write(AppHelper.buildQuery(params));
                writer.flush();
                writer.close();
                os.close();

                con.connect();

            } catch (Exception e) {

                // A failure to connect or write only flags the error. con may then be null, so the
                // read below fails and is also caught.
                errorFlag = 1;
            }

            String oku = null;

            try {
                // The reader uses a buffer of 8 characters.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), "ISO-8859-9"), 8);

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {

                    // Append server response in string
                    sb.append(line + "\n");
                }

                // oku stays null when the read failed; the parse below then fails and leaves the
                // list empty.
                oku = sb.toString();

            } catch (Exception e) {

                errorFlag = 1;
            }

            try {
                // Only the first element of the reply array is used, and its fields are appended
                // in the fixed order that showProfile's indexes depend on.
                JSONArray jr = new JSONArray(oku);
                JSONObject jo = jr.getJSONObject(0);
                userInfo.add(jo.getString("uyelikiptalmi"));
                userInfo.add(jo.getString("fotodugme"));
                userInfo.add(jo.getString("mesajbilgi"));
                userInfo.add(jo.getString("profilfoto"));
                userInfo.add(jo.getString("ruhhali"));
                userInfo.add(jo.getString("sehir"));
                userInfo.add(jo.getString("dogum"));
                userInfo.add(jo.getString("yardimsever"));
                userInfo.add(jo.getString("kidempuan"));
                userInfo.add(jo.getString("hakkinda"));
                userInfo.add(jo.getString("cinsiyet"));
                userInfo.add(jo.getString("arkistekdugme"));
                userInfo.add(jo.getString("turkceuzman"));
                userInfo.add(jo.getString("engelli"));
                userInfo.add(jo.getString("avgvote"));
                userInfo.add(jo.getString("voted"));
                userInfo.add(jo.getString("total_voter"));
                userInfo.add(jo.getString("uyeliktarihi"));
                userInfo.add(jo.getString("arksayi"));
                userInfo.add(jo.getString("online"));
                userInfo.add(jo.getString("kidembilgi"));
                userInfo.add(jo.getString("kidembilgiaciklama"));
                userInfo.add(jo.getString("kidemikon"));

            } catch (JSONException e) {

            }

        } catch (Exception e) {

            errorFlag = 1;
        }

        // Returns the same list object that the userInfo field holds.
        return userInfo;

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onPostExecute(ArrayList<String> result) {
        // When offline, only a toast is shown and no profile is built.
        if (connectivity.status == 1) {

            try {

                helper.handleProgressDialog(0, "", true, this, 0);
                // Any exception from showProfile, such as a short list or a non-numeric field, is
                // caught and turned into errorFlag.
                showProfile(result);

            } catch (Exception e) {

                errorFlag = 1;

            }

            // Also fires when only the background request flagged an error, even if showProfile
            // succeeded.
            if (errorFlag == 1) {

                helper.showMessage(activity.getResources().getString(R.string.may_not_be_member), "Tamam", 3);

                errorFlag = 0;
            }

        } else {

            helper.handleProgressDialog(0, "", true, this, 0);
            Toast.makeText(activity, activity.getResources().getString(R.string.internet_connection) + "", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onProgressUpdate(Void... values) {

    }


    /**
     * Shows a full-width star rating dialog. The bar writes each change into rating, and submit
     * posts it through VotingAsyncTask when online and a star is chosen. The dialog closes after
     * submit whatever the outcome.
     */
    public final void showRatingDialog() {
        final Dialog dialog = new Dialog(activity);

        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);

        //adjusting dialog width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // Width is stretched to the screen while height wraps the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);

        TextView submit = (TextView) dialog.findViewById(R.id.tv_submitReview);


        RatingBar simpleRatingBar = (RatingBar) dialog.findViewById(R.id.ratingBarReview); // initiate a rating bar
        simpleRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Calls the static setter with the outer task, so the value lands in the shared
                // rating field.
                setRating(UyeBilgiAsync.this, "" + rating);
            }

        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (connectivity.status == 1) {


                    // An empty string means the bar was never moved on this task.
                    if (!rating.equalsIgnoreCase(""))
                        new VotingAsyncTask().execute(rating);
                    else
                        Toast.makeText(activity, activity.getResources().getString(R.string.please_select_star) +"", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(activity, activity.getResources().getString(R.string.internet_connection) + "", Toast.LENGTH_LONG).show();


                // Runs after every branch, including the missing-star and offline toasts.
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Uses the outer task's activity, userName and threadPolicy. Posts a vote from the viewer to
     * the viewed member and returns the reply text, or null when any step fails.
     */
    public class VotingAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {

            StrictMode.setThreadPolicy(threadPolicy);
            String json = null;

            try {

                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

                // Form fields: action "voter", the viewer as voter, the viewed member as target,
                // and the vote string such as "4.0".
                params.add(new BasicNameValuePair("islem", "voter"));
                params.add(new BasicNameValuePair("from_kullanici", new UserInfo(activity).username));
                params.add(new BasicNameValuePair("to_kullanici", userName));
                params.add(new BasicNameValuePair("vote", strings[0]));

                URL obj;
                try {
                    obj = new URL(MainActivity.SITE_URL + "/app2/uyeislem.php");

                    HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(obj.openConnection());

                    con.setReadTimeout(AppHelper.readTimeout);
                    con.setConnectTimeout(AppHelper.connectTimeout);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    OutputStream os = null;

                    os = con.getOutputStream();

                    // The request is written as ISO-8859-9, while the reply below is read as
                    // UTF-8.
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(params));
                    writer.flush();
                    writer.close();
                    os.close();

                    con.connect();

                    //display what returns the POST request
                    StringBuilder sb = new StringBuilder();

                    InputStream is = con.getInputStream();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);

                    String line = null;

                    // Read Server Response
                    while ((line = reader.readLine()) != null) {

                        // Append server response in string
                        sb.append(line + "\n");
                    }

                    is.close();
                    json = sb.toString();

                } catch (Exception e) {

                }

            } catch (Exception e) {

            }
            // json is still null if any step above threw, because both catches leave it untouched.
            return json;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);


            if (result != null) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String message = jsonObject.getString("mesaj");
                    String alert = jsonObject.getString("bilgi");

                    if (alert.equalsIgnoreCase("Tamam"))
                        Toast.makeText(activity, message+"", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(activity, message+"", Toast.LENGTH_SHORT).show();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else
                Toast.makeText(activity, activity.getResources().getString(R.string.something_wrong) + "", Toast.LENGTH_SHORT).show();


        }
    }


    /**
     * Builds the profile view from the positional list by index. It throws on a list shorter than
     * 23 or on non-numeric fields 4, 8 or 16, and onPostExecute catches that. The dialog is shown
     * only when field 0 is not "0" and field 13 is not "1".
     */
    public void showProfile(ArrayList<String> bilgiler) {

        View v = inflater.inflate(R.layout.adapter_uyebilgiler, null);  //sadece dialoga eklenecek layout girilecek

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        TextView kullanicitext = (TextView) v.findViewById(R.id.kullaniciadialert);
        ImageView profilfoto = (ImageView) v.findViewById(R.id.profilfotoalert);
        TextView profilfotobilgi = (TextView) v.findViewById(R.id.profilfotobilgi);
        ImageView kidemyildiz = (ImageView) v.findViewById(R.id.kidemyildiz);
        TextView ruhhalitext = (TextView) v.findViewById(R.id.ruhhalitextalert);
        ImageView ruhhaliresim = (ImageView) v.findViewById(R.id.ruhhaliresimalert);
        TextView mesajbilgi = (TextView) v.findViewById(R.id.mesajbilgitext);
        ImageView mesajgonder = (ImageView) v.findViewById(R.id.mesajgonderalert);
        TextView arkbilgi = (TextView) v.findViewById(R.id.arkbilgitext);
        TextView arkdegil = (TextView) v.findViewById(R.id.arkbilgitextsimdidegil);
        ImageView arkekle = (ImageView) v.findViewById(R.id.arkeklealert);
        ImageView cinsiyetresim = (ImageView) v.findViewById(R.id.cinsiyetresim);
        TextView sehir = (TextView) v.findViewById(R.id.sehirbilgialert);
        TextView dogum = (TextView) v.findViewById(R.id.dogumbilgialert);
        TextView turkceuzman = (TextView) v.findViewById(R.id.turkceuzmanbilgi);
        TextView yardimsever = (TextView) v.findViewById(R.id.yardimseverbilgi);
        TextView hakkinda = (TextView) v.findViewById(R.id.hakkindatextalert);
        TextView kvote = (TextView) v.findViewById(R.id.tv_vote);
        final TextView kuservote = (TextView) v.findViewById(R.id.tv_rating);
        TextView kullaniciPuanText = (TextView) v.findViewById(R.id.kullanicipuanibaslik);

        TextView uyelikTarihi = (TextView) v.findViewById(R.id.uyeliktarihitext);
        TextView takipciSayisi = (TextView) v.findViewById(R.id.takipcisayitext);

        TextView kftPuani = (TextView) v.findViewById(R.id.kftpuanitext);
        ImageView statusProfil = (ImageView) v.findViewById(R.id.statusprofil);
        TextView sikayetEt = (TextView) v.findViewById(R.id.sikayet);
        TextView kidemBilgi = (TextView) v.findViewById(R.id.kidembilgi);
        ImageView kidemIkonu = (ImageView) v.findViewById(R.id.kidemikon);

        RelativeLayout kidemBilgiLayout = (RelativeLayout) v.findViewById(R.id.kidembilgilayout);

        // A non-empty field 20 reveals the level row. Its icon is loaded from kidemikonlar when
        // field 22 is non-empty, and a tap shows field 21's description.
        if (!bilgiler.get(20).equals("")){
            kidemBilgiLayout.setVisibility(View.VISIBLE);

            kidemBilgi.setText(bilgiler.get(20));

            BitmapFactory.decodeResource(activity.getResources(), R.drawable.infoyeni2);

            if (!bilgiler.get(22).equals(""))
                Picasso.get().load(MainActivity.SITE_URL+"/resimler/kidemikonlar/"+ bilgiler.get(22)).into(kidemIkonu);

            kidemBilgi.setOnClickListener(v1 -> showLevelInfoDialog(bilgiler, v1));
        }

        // Asks for confirmation, then reports the member with action "profilsikayet". It passes
        // the three names islem, alan and id alongside the three values.
        sikayetEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.emin_misiniz));
                builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ArrayList<String> liste = new ArrayList<>();
                        liste.add("islem");
                        liste.add("alan");
                        liste.add("id");
                        // Unlike the friend actions, this call passes null instead of the fragment
                        // manager.
                        new ProfilVeriDuzeltAsync(activity, null, liste, 1).execute("profilsikayet", userName, "");

                    }
                });
                builder.setNegativeButton("Hayır", null);
                builder.create().show();

            }
        });

        // Field 8 is also parsed as the level score further down.
        kftPuani.setText(bilgiler.get(8).toString() + " KFTPuanı");

        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);

        profilfoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu has two items, so the choice is 0 (view profile photo) or 1 (photo
                // list).
                CharSequence colors[] = new CharSequence[]{"Profil Fotoğrafını Gör", "Fotoğrafları"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.secenek_uye_bilgi));
                builder.setItems(colors, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case 0:
                                // The photo view is hidden when field 3 is "1", so whenever it can
                                // be tapped, either photoUrl is set or hasNoPhoto is true.
                                if (hasNoPhoto) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.no_profile_photo), Toast.LENGTH_LONG).show();
                                    break;
                                }
                                Intent intent = new Intent(activity, FotoGoster.class);
                                intent.putExtra("tip", "uyefoto");
                                intent.putExtra("url", photoUrl);
                                activity.startActivity(intent);
                                break;
                            case 1:
                                Intent intentFoto = new Intent(activity, Fotolar.class);
                                intentFoto.putExtra("arkadas", userName);
                                activity.startActivity(intentFoto);
                                break;

                            case 2:
                                Intent intentf = new Intent(activity, Fotolar.class);
                                intentf.putExtra("arkadas", userName);
                                activity.startActivity(intentf);

                                break;
                        }

                    }
                });
                builder.create().show();

            }
        });

        helper.applySegoeFont(kullanicitext, profilfotobilgi, ruhhalitext, mesajbilgi, arkbilgi, arkdegil, sehir, dogum, turkceuzman, yardimsever, hakkinda);


        // Mood code from field 4; codes outside 0 to 8 leave the layout's default image and text.
        String ruhhalino = bilgiler.get(4);

        switch (Integer.parseInt(bilgiler.get(4))) {

            case 0:
                ruhhaliresim.setImageResource(R.drawable.ruhhali_soruisareti);
                ruhhalitext.setText(activity.getResources().getString(R.string.not_specified));
                break;
            case 1:
                ruhhalitext.setText(activity.getResources().getString(R.string.in_love));
                ruhhaliresim.setImageResource(R.drawable.ruhhali_asik);
                break;
            case 2:
                ruhhalitext.setText(activity.getResources().getString(R.string.dupencil));
                ruhhaliresim.setImageResource(R.drawable.ruhhali_dusunceli);
                break;
            case 3:
                ruhhalitext.setText(activity.getResources().getString(R.string.confused));
                ruhhaliresim.setImageResource(R.drawable.ruhhali_karisik);
                break;
            case 4:
                ruhhalitext.setText(activity.getResources().getString(R.string.angry));
                ruhhaliresim.setImageResource(R.drawable.ruhhali_kizgin);
                break;
            case 5:
                ruhhaliresim.setImageResource(R.drawable.ruhhali_mutlu);
                ruhhalitext.setText("Mutlu");
                break;
            case 6:
                ruhhaliresim.setImageResource(R.drawable.ruhhali_mutsuz);
                ruhhalitext.setText("Mutsuz");
                break;
            case 7:
                ruhhaliresim.setImageResource(R.drawable.ruhhali_normal);
                ruhhalitext.setText("Normal");
                break;
            case 8:
                ruhhalitext.setText(activity.getResources().getString(R.string.papkyn));
                ruhhaliresim.setImageResource(R.drawable.ruhhali_saskin);
                break;
        }

        // The online badge set here is hidden again below when field 3 is "1", so the order of
        // these steps matters.
        if (bilgiler.get(19).equals("1"))
            statusProfil.setVisibility(View.VISIBLE);

        takipciSayisi.setText(bilgiler.get(18).toString() + " Takipçi");
        uyelikTarihi.setText("Üyelik Tarihi: " + bilgiler.get(17).toString());

        kullanicitext.setText(userName);

        // Field 3 is "1" for a hidden photo, "0" for no photo (default image chosen by gender
        // field 10), or otherwise a file name. A file name loads the small image from uyelerkucuk
        // and keeps the full-size path from uyeler for the viewer.
        if (bilgiler.get(3).equals("1")) {     //profil foto dugmesi disabled

            profilfoto.setVisibility(View.GONE);
            statusProfil.setVisibility(View.GONE);
            profilfotobilgi.setText(activity.getResources().getString(R.string.profile_photo_does_not_show));

        } else if (bilgiler.get(3).equals("0")) {

            hasNoPhoto = true;
            profilfotobilgi.setVisibility(View.GONE);

            if (bilgiler.get(10).equals("1"))
                profilfoto.setImageResource(R.drawable.fotoyokbay);
            else
                profilfoto.setImageResource(R.drawable.fotoyokbayan);
        } else {

            profilfotobilgi.setVisibility(View.GONE);
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + bilgiler.get(3)).into(profilfoto);

            photoUrl = MainActivity.SITE_URL + "/resimler/uyeler/" + bilgiler.get(3);
        }

        // Maps the level score to a star image: 0 to 500 gives yildiz, 501 to 2000 yildiz2, 2001
        // to 5000 yildiz3, 5001 to 20000 yildiz4, and above that yildiz5. So 2000 gives yildiz2
        // and 2001 gives yildiz3. A negative score leaves 0, and setImageResource(0) clears the
        // image.
        int kidempuan = Integer.parseInt(bilgiler.get(8));
        int kidemyildizsayisi = 0;

        if (kidempuan >= 0 && kidempuan < 501)
            kidemyildizsayisi = R.drawable.yildiz;
        else if (kidempuan > 500 && kidempuan < 2001)
            kidemyildizsayisi = R.drawable.yildiz2;
        else if (kidempuan > 2000 && kidempuan < 5001)
            kidemyildizsayisi = R.drawable.yildiz3;
        else if (kidempuan > 5000 && kidempuan < 20001)
            kidemyildizsayisi = R.drawable.yildiz4;
        else if (kidempuan > 20000)
            kidemyildizsayisi = R.drawable.yildiz5;

        kidemyildiz.setImageResource(kidemyildizsayisi);


        // Field 2: "1" shows the message icon, "0" hides it with the friends-only note, "2" hides
        // it with the no-messages note; other values keep the layout defaults.
        if (bilgiler.get(2).equals("1")) {     //mesaj dugmesi

            mesajgonder.setImageResource(R.drawable.uye_profil_message);

        } else if (bilgiler.get(2).equals("0")) {

            mesajgonder.setVisibility(View.GONE);
            mesajbilgi.setText(activity.getResources().getString(R.string.get_message_from_his_friend));

        } else if (bilgiler.get(2).equals("2")) {

            mesajgonder.setVisibility(View.GONE);
            mesajbilgi.setText(activity.getResources().getString(R.string.does_not_recive_message));

        }

        // Field 11 is the friendship state: "3" pending, "4" awaiting this viewer's approval, "1"
        // can add, "" nothing shown, "0" already friends. The texts "Onayla" and "arkdegil" set
        // here are matched later to decide which click listeners to attach, so they must stay in
        // step with those checks.
        if (bilgiler.get(11).equals("3")) { //bekleme durumu

            arkbilgi.setText("Onay Bekleniyor...");
            arkbilgi.setVisibility(View.GONE);
            arkbilgi.setVisibility(View.GONE);
            arkdegil.setVisibility(View.GONE);
            arkekle.setImageResource(R.drawable.uye_profil_onay_bekleme);
            arkekle.setVisibility(View.VISIBLE);
        } else if (bilgiler.get(11).equals("4")) { //onay durumu

            arkbilgi.setText("Onayla");
            arkbilgi.setVisibility(View.VISIBLE);
            arkdegil.setVisibility(View.VISIBLE);
            arkdegil.setText(activity.getResources().getString(R.string.not_now));
            arkekle.setVisibility(View.GONE);


        } else if (bilgiler.get(11).equals("1")) {  //ekleme durumu

            arkdegil.setVisibility(View.GONE);
            arkbilgi.setText("arkdegil");
            arkbilgi.setVisibility(View.GONE);
            arkekle.setVisibility(View.VISIBLE);
            arkekle.setImageResource(R.drawable.uye_profil_arkadas_ekle);

        } else if (bilgiler.get(11).equals("")) {   //engel durumu

            arkdegil.setVisibility(View.GONE);
            arkbilgi.setVisibility(View.GONE);
            arkekle.setVisibility(View.GONE);

        } else if (bilgiler.get(11).equals("0")) { //silme durumu

            arkdegil.setVisibility(View.GONE);
            arkbilgi.setText(activity.getResources().getString(R.string.friends));
            arkbilgi.setVisibility(View.GONE);
            arkekle.setVisibility(View.VISIBLE);
            arkekle.setImageResource(R.drawable.uye_profil_arkadassiniz);
        }

        // Any value other than "1" shows the female icon.
        if (bilgiler.get(10).equals("1"))
            cinsiyetresim.setImageResource(R.drawable.uye_profil_male);
        else
            cinsiyetresim.setImageResource(R.drawable.uye_profil_female);

        sehir.setText(bilgiler.get(5));
        dogum.setText(bilgiler.get(6));

        // The specialist and helpful labels are set only for "1"; otherwise the layout text stays.
        if (bilgiler.get(12).equals("1"))
            turkceuzman.setText(activity.getResources().getString(R.string.turkish_specialist));

        if (bilgiler.get(7).equals("1"))
            yardimsever.setText(activity.getResources().getString(R.string.helpful));

        // Fewer than 3 votes hides the average. Otherwise, for example, avgvote "4.2" with 5
        // voters shows "4.2 (5 oy)".
        int voter_count = Integer.parseInt(bilgiler.get(16));

        if (voter_count < 3)
            kvote.setText("Yeterli oy yok");
        else {
            kvote.setText(bilgiler.get(14) + " (" + voter_count + " oy)");
            kullaniciPuanText.setText(activity.getResources().getString(R.string.user_rating));
        }

        // The rate link is hidden on the viewer's own profile.
        if (userName.equalsIgnoreCase(new UserInfo(activity).username))
            kuservote.setVisibility(View.GONE);
        else
            kuservote.setVisibility(View.VISIBLE);

        // Applied after the check above, so an earlier vote ("1") always makes the link INVISIBLE.
        if (bilgiler.get(15).equals("1"))
            kuservote.setVisibility(View.INVISIBLE);

        kuservote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rating dialog and then dismisses the profile behind it.
                openRatingDialog(UyeBilgiAsync.this);
                profileDialog.dismiss();
            }
        });

        hakkinda.setText("\"" + bilgiler.get(9) + "\"");

        // Captured separately so the click listener can use it as an effectively final value.
        String about = bilgiler.get(9);

        hakkinda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(activity);
                lovelyStandardDialog.setTitle(userName + " Hakkındaki Yazısı");
                lovelyStandardDialog.setMessage("\"" + about + "\"");
                lovelyStandardDialog.setPositiveButton("Tamam", null);
                lovelyStandardDialog.setTopColor(activity.getResources().getColor(R.color.acikportakal));

                lovelyStandardDialog.setIcon(R.drawable.abouticon);

                lovelyStandardDialog.show();
            }
        });


        try {

            // Logs a "ProfilSayfasi" event with viewer and viewed names; failures are only
            // printed.
            Bundle eventParameters = new Bundle();
            eventParameters.putString("kullanici", new UserInfo(activity).username);
            eventParameters.putString("kisi", userName);

            FirebaseAnalytics.getInstance(activity).logEvent("ProfilSayfasi", eventParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For an inaccessible or blocked member only a message is shown. profileDialog is not
        // replaced and none of the action listeners below are attached.
        if (bilgiler.get(0).equals("0")) {

            helper.showMessage(activity.getResources().getString(R.string.membership_information_cannot_be_accessed), "Tamam", 2);
        } else {
            if (bilgiler.get(13).equals("1")) {
                helper.showMessage(activity.getResources().getString(R.string.member_blocked) + "", "Tamam", 3);
            } else {


                builder.setView(v);

                profileDialog = builder.create();

                // A transparent window lets the custom layout's own background show.
                profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                profileDialog.show();


                // The approve listener is attached only in state "4", which is the only state that
                // sets this text.
                if (arkbilgi.getText().toString().equals("Onayla")) {

                    arkbilgi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ArrayList<String> liste = new ArrayList<>();
                            liste.add("islem");
                            liste.add("arkadas");

                            new ProfilVeriDuzeltAsync(activity, fragmentManager, liste, 1).execute("arkonay", userName);

                        }
                    });
                }

                // Attached in every state, but the "not now" text is visible only in state "4".
                arkdegil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ArrayList<String> liste = new ArrayList<>();
                        liste.add("islem");
                        liste.add("arkadas");

                        new ProfilVeriDuzeltAsync(activity, fragmentManager, liste, 1).execute("arkonaysimdidegil", userName);

                    }
                });
                // The add-friend listener is attached only in state "1", marked by the "arkdegil"
                // text.
                if (arkbilgi.getText().toString().equals("arkdegil")) {

                    arkekle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ArrayList<String> liste = new ArrayList<>();
                            liste.add("islem");
                            liste.add("arkadas");

                            new ProfilVeriDuzeltAsync(activity, fragmentManager, liste, 1).execute("arkekle", userName);

                        }
                    });
                }

                // Attached even when field 2 hid the icon, in which case it cannot be tapped.
                mesajgonder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMessageDialog();
                    }
                });
            }
        }

    }

}
