/*
 * Loads the fortune results of one category and shows them as cards in a ListView. doInBackground
 * posts the fields named by degerlerisorgu, with args as values, plus a token. It uses the Harman
 * script when the category is kahve, then turns each object of the JSON reply into a
 * FortuneResult, using kolonlar as a table of keys by position. A row counts as ready when its
 * time value at position 17 is below timecek, and readiness decides whether the comment, answer
 * and rating controls are shown. For kahve rows, index codes are replaced with labels from string
 * arrays. onPostExecute sets a FortuneAdapter on the list, or shows an alert when the list is
 * empty.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;

import com.facebook.CallbackManager;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.FortuneAdapter;
import unnamed.FortuneResult;

//This asynctask is for bringing the fortune results of a category
@SuppressLint("NewApi")
public class FalVerileriAsync extends AsyncTask<String, Void, ArrayList> {

    /**
     * Reply keys by position; an empty string skips that field. Positions 5 and 17 are always
     * looked up, 19 to 21 are read for kahve, and 22 only when the list has more than 22 entries,
     * so at least 18 entries are needed.
     */
    public ArrayList<String> kolonlar;
    public ArrayList<String> degerlerisorgu;

    /**
     * Filled row by row and returned as is, so rows parsed before an exception are still returned.
     */
    public ArrayList<FortuneResult> results = new ArrayList<FortuneResult>();

    public CallbackManager callback;
    public int mo;
    public AppHelper helper;
    public ListView listView;
    /**
     * Parsed as an int for the adapter; a non-numeric value makes onPostExecute show the error
     * message.
     */
    public String cz;
    public String sp;
    public MediaPlayer mp;
    /**
     * Taken from args[0]; it picks the endpoint, the kahve and baht branches, and the preference
     * key.
     */
    public String category = "";
    /**
     * Hold the time values of the last parsed row.
     */
    public String startTime, endTime;

    public Activity ac;

    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public FalVerileriAsync(Activity ac2, int mode, ArrayList<String> deg, ArrayList<String> kol, ListView lst, String s, String yes, MediaPlayer m, CallbackManager c) {
        ac = ac2;
        kolonlar = kol;
        degerlerisorgu = deg;
        callback = c;
        mo = mode;

        // The helper supplies the timeouts, token, form encoding, preferences, dialogs and alerts.
        helper = new AppHelper(ac2);
        helper.scheduleTaskTimeout(0, this, 0);
        listView = lst;
        cz = s;
        sp = yes;
        mp = m;
    }

    // can use UI thread here
    @Override
    public void onPreExecute() {
        if (mo == 1) {
            // Mode 1 shows a dialog that onPostExecute hides, and onCancelled hides it too.
            helper.handleProgressDialog(1, ac.getResources().getString(R.string.fal_sonuc_yukleniyor), false, this, 1);
        }
    }

    // automatically done on worker thread (separate from UI thread)
    @Override
    public ArrayList doInBackground(final String... args) {

        try {
            ArrayList<FortuneResult> sonuc = new ArrayList<FortuneResult>();

            StrictMode.setThreadPolicy(policy);
            //Veri Gonderme
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

            // args[0] is both the category and the value of the first named field.
            category = args[0];

            if (!degerlerisorgu.isEmpty()) {
                for (int i = 0; i < degerlerisorgu.size(); i++) {
                    pairs.add(new BasicNameValuePair(degerlerisorgu.get(i).toString(), args[i]));
                }

                // The token is sent only when there are named fields.
                pairs.add(new BasicNameValuePair("token", helper.getToken()));
            }

            String result = null;
            HttpURLConnection conn = null;

            try {
                String adres = "falsonuclariYeniAn.php";

                // kahve rows come from a different script; every other category uses the default
                // one.
                if (category.equals("kahve")) {
                    adres = "falsonuclariYeniAnHarman.php";
                }

                URL url = new URL(MainActivity.SITE_URL + "/app2/" + adres);

                // The Firebase Performance wrapper records the request, and the result is used as
                // a plain HttpURLConnection.
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setReadTimeout(helper.readTimeout);
                conn.setConnectTimeout(helper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(helper.buildQuery(pairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
            } catch (Exception e) {

            }
            try {
                // If the request failed, conn may be null; the exception is caught and result
                // stays null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8);

                String line = null;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
            } catch (Exception e) {

            }

            try {
                // A null or malformed reply ends parsing, and the method then returns whatever
                // rows were already added.
                JSONArray resultArray = new JSONArray(result);
                JSONObject jobject = null;

                for (int i = 0; i < resultArray.length(); i++) {
                    FortuneResult item = new FortuneResult();

                    jobject = resultArray.getJSONObject(i);
                    startTime = jobject.getString(kolonlar.get(17).toString());
                    endTime = jobject.getString("timecek");
                    //Sonuc dizisine kolonlarin degerleri ekleniyor.

                    if (Integer.parseInt(jobject.getString(kolonlar.get(17).toString())) < Integer.parseInt(jobject.getString("timecek"))) {
                        // For example, 1000 at position 17 and a timecek of 1200 make the row
                        // ready, while equal values do not. A non-numeric value throws
                        // NumberFormatException, and the outer catch then returns the rows so far.
                        item.setReady(true);
                    } else {
                        item.setReady(false);
                    }

                    if (!kolonlar.get(0).toString().equals("")) {
                        item.setQuestionId(jobject.getString(kolonlar.get(0).toString()));
                    }

                    if (!kolonlar.get(1).toString().equals("")) {
                        item.setMaritalStatus(jobject.getString(kolonlar.get(1).toString()));
                    }

                    if (!kolonlar.get(2).toString().equals("")) {
                        item.setName(jobject.getString(kolonlar.get(2).toString()));
                    }
                    if (!kolonlar.get(3).toString().equals("")) {
                        item.setGender(jobject.getString(kolonlar.get(3).toString()));
                    }
                    if (!kolonlar.get(4).toString().equals("")) {
                        item.setBirthDate(jobject.getString(kolonlar.get(4).toString()));
                    }
                    if (!kolonlar.get(5).toString().equals("")) {
                        item.setReadState(jobject.getString(kolonlar.get(5).toString()));
                    }
                    //Fal Yorumu Yapilmis ise yorumu goster
                    if (!kolonlar.get(6).toString().equals("")) {
                        // Until the row is ready, the comment is replaced by the fal_yorumlaniyor
                        // text.
                        if (item.isReady()) {
                            item.setComment(jobject.getString(kolonlar.get(6).toString()));
                        } else {
                            item.setComment(ac.getResources().getString(R.string.fal_yorumlaniyor));
                        }
                    }

                    if (jobject.getString(kolonlar.get(5).toString()).equals("0")) {
                        if (item.isReady()) {
                            // A ready row whose value at position 5 is "0" sets the boolean
                            // preference stored under the category name to false.
                            helper.setBooleanPref(category, false);
                        }
                    }

                    if (!kolonlar.get(7).toString().equals("")) {
                        item.setId(jobject.getString(kolonlar.get(7).toString()));
                    }
                    if (!kolonlar.get(8).toString().equals("")) {
                        item.setAnswer(jobject.getString(kolonlar.get(8).toString()));
                    }

                    if (!kolonlar.get(9).toString().equals("")) {
                        item.setAnswerNote(jobject.getString(kolonlar.get(9).toString()));
                    }

                    if (!kolonlar.get(10).toString().equals("")) {
                        item.setRating(jobject.getString(kolonlar.get(10).toString()));
                    }

                    if (!kolonlar.get(11).toString().equals("")) {
                        item.setRatingNote(jobject.getString(kolonlar.get(11).toString()));
                    }

                    if (!kolonlar.get(12).toString().equals("")) {
                        item.setRatingComment(jobject.getString(kolonlar.get(12).toString()));
                    }

                    if (!kolonlar.get(13).toString().equals("")) {
                        item.setRateable(jobject.getString(kolonlar.get(13).toString()));
                        // Rating controls appear only when rateable is "1", rating and rated are
                        // both "0", and the row is ready. A ready row with rateable "1" but rated
                        // "1" therefore hides them.
                        if (jobject.getString(kolonlar.get(13).toString()).equals("1") &&
                                jobject.getString(kolonlar.get(10).toString()).equals("0") &&
                                jobject.getString(kolonlar.get(16).toString()).equals("0") &&
                                item.isReady()) {
                            item.setRateButtonVisibility(View.VISIBLE);
                            item.setInfoVisibility(View.GONE);
                            item.setStarsVisibility(View.VISIBLE);
                            item.setRateTextVisibility(View.VISIBLE);
                        } else {
                            item.setInfoVisibility(View.GONE);
                            item.setRateButtonVisibility(View.GONE);
                            item.setStarsVisibility(View.GONE);
                            item.setRateTextVisibility(View.GONE);
                        }
                    }

                    if (!kolonlar.get(14).toString().equals("")) {
                        item.setTeller(jobject.getString(kolonlar.get(14).toString()));
                    }

                    if (!kolonlar.get(15).toString().equals("")) {
                        String ls = jobject.getString(kolonlar.get(15).toString());
                        // A value with two hyphens splits into three parts.
                        String[] sprt = ls.split("-");
                        item.setDateParts(sprt);
                    }

                    if (!kolonlar.get(16).equals("")) {
                        item.setRated(jobject.getString(kolonlar.get(16).toString()));
                        // Runs after the rateable block, so a rated, ready row ends with stars and
                        // rate text hidden and thanks shown, whatever that block set.
                        if (jobject.getString(kolonlar.get(16).toString()).equals("1") && item.isReady()) {
                            item.setRatedVisibility(View.VISIBLE);
                            item.setUnratedVisibility(View.GONE);
                            item.setRateTextVisibility(View.GONE);
                            item.setStarsVisibility(View.GONE);
                            item.setInfoVisibility(View.GONE);
                            item.setThanksVisibility(View.VISIBLE);
                        } else {
                            item.setThanksVisibility(View.GONE);
                            item.setUnratedVisibility(View.VISIBLE);
                        }
                    }

                    try {
                        // Position 22 is optional; its value "123" is stored as "0", which the
                        // kahve branch then maps to the first falkonu entry.
                        if (kolonlar.size() > 22 && !kolonlar.get(22).equals("")) {
                            String ls = jobject.getString(kolonlar.get(22));
                            if (ls.equals("123")) {
                                item.setTopic("0");
                            } else {
                                item.setTopic(jobject.getString(kolonlar.get(22)));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    if (args[0].equals("baht")) {
                        // baht rows that are not ready show the placeholder instead of an answer
                        // and have their rating fields cleared.
                        if (!item.isReady()) {
                            item.setAnswer(ac.getResources().getString(R.string.fal_yorumlaniyor));
                            item.setAnswerNote("");
                            item.setRating("");
                            item.setRatingComment("");
                            item.setRateable("");
                        }
                    }
                    //Eger fal baktrilan yetenek fincan ise
                    if (args[0].equals("kahve")) {

                        try {
                            if (!kolonlar.get(19).equals("")) {
                                // The photo status comes from position 20, and the photo counts as
                                // approved only when position 19 is "1" and position 21 is "0".
                                item.setPhotoStatus(jobject.getString(kolonlar.get(20)));

                                if (jobject.getString(kolonlar.get(19)).equals("1") && jobject.getString(kolonlar.get(21)).equals("0")) {
                                    item.setPhotoApproved(true);
                                } else {
                                    item.setPhotoApproved(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The string arrays are read again for each kahve row and copied into
                        // lists used only for index lookup.
                        String[] medenistatus = ac.getResources().getStringArray(R.array.medenihalyeni);
                        String[] falbaktypes = ac.getResources().getStringArray(R.array.falkonu);

                        List<String> falprotip = Arrays.asList(medenistatus);
                        List<String> falpro = Arrays.asList(falbaktypes);

                        List<String> fal = new ArrayList<String>(falprotip);
                        List<String> pro = new ArrayList<String>(falpro);

                        List<String> cinsiyet = Arrays.asList(ac.getResources().getStringArray(R.array.cinsiyetcekilen));
                        List<String> csyet = new ArrayList<String>(cinsiyet);

                        // The stored codes are indexes into the resource arrays, so a marital
                        // status of "2" becomes the third medenihalyeni entry. A code that is out
                        // of range or not numeric throws, and the outer catch ends parsing.
                        item.setMaritalStatus(fal.get(Integer.parseInt(item.getMaritalStatus())).toString());
                        item.setTopic(pro.get(Integer.parseInt(item.getTopic())));
                        item.setGender(csyet.get(Integer.parseInt(item.getGender())).toString());
                        item.setImage(jobject.getString("resim1"));

                        //Resim linki varsa goster
                        if (jobject.getString("resim1").length() > 20) {
                            // A link longer than 20 characters shows the image; otherwise the view
                            // is INVISIBLE and still keeps its space.
                            item.setImageVisibility(View.VISIBLE);
                        } else {
                            item.setImageVisibility(View.INVISIBLE);
                        }

                        item.setFullDate(jobject.getString("tarihtam"));
                    }

                    // A row is added only after every step succeeded, so a row that throws midway
                    // is dropped.
                    results.add(item);
                }
            } catch (JSONException e) {

            }

            //Geri Donus
            return results;
        } catch (Exception e) {
            // Any other exception returns the rows collected so far instead of failing the task.
            return results;
        }
    }

    // can use UI thread here
    @Override
    public void onPostExecute(final ArrayList result) {
        try {

            // An empty list means nothing was loaded, either because the request failed or because
            // the category has no results, and the fl_snc_yk alert is shown.
            if (result.isEmpty()) {
                // An empty list shows a message and hides the mode 1 progress dialog.
                if (mo == 1) {
                    helper.handleProgressDialog(0, "", true, this, 0);
                }
                helper.showAlert(ac.getResources().getString(R.string.fl_snc_yk), "", 2, 0, true);
            } else {

                if (mo == 1) {
                    // The dialog is closed before the adapter is set.
                    helper.handleProgressDialog(0, "", true, this, 0);
                }

                FortuneResult item = (FortuneResult) result.get(0);

                // cz becomes an int for the adapter, which receives the whole list together with
                // sp, the media player and the Facebook callback manager.
                FortuneAdapter adapter = new FortuneAdapter(
                        ac,
                        Integer.parseInt(cz),
                        result,
                        sp,
                        mp,
                        callback);
                //Liste Ogeleri Kartlar
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Any exception while building the list, including a non-numeric cz, shows the
            // hata_olustu message.
            helper.showMessage(ac.getResources().getString(R.string.hata_olustu), "Tamam", 3);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        // Closes the mode 1 dialog when the task is cancelled, since onPostExecute does not run in
        // that case.
        if (mo == 1) {
            helper.handleProgressDialog(0, "", true, this, 0);
        }
    }
}
