/*
 * Loads one page of the user's notifications from the server into a ListView and loads further
 * pages on scroll. The constructor stores the view, the shared row list and the adapter, and
 * clears the list for page 1. doInBackground POSTs the username with a fixed islem, turns each
 * JSON row into a CommentItem with a read-state colour and an icon, and posts it onto the UI
 * thread. onPostExecute sets or refreshes the adapter, routes item clicks to activities or to the
 * main pager, and installs a scroll listener that starts the next task. sayfa is incremented at
 * the very end of onPostExecute, so the listener works from the page number that follows.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.FotoGoster;
import com.pritera.deryaabla.Fotolar;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;

import fallar.Ozel_Fal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.CommentItem;
import unnamed.ConnectionChecker;
import unnamed.NotificationAdapter;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class BildirimlerAsync extends AsyncTask<String, Void, ArrayList> {
    /**
     * Static, and points to the most recently constructed task.
     */
    public static BildirimlerAsync instance;
    public static int scrollDelta;
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();
    public Activity activity;
    public AppHelper loader;
    public int errorFlag = 0;
    public ConnectionChecker connectionInfo;
    public ListView lv;
    public int sayfa;
    public int yukarmi = 0;
    public FragmentManager fm;
    public String yukleme;
    public ArrayList<CommentItem> derece;
    public NotificationAdapter adp;
    public int sayac;
    public String maxpages;
    public String kullanici;

    public BildirimlerAsync(Activity activity, ListView lv, FragmentManager fm, ArrayList<CommentItem> derece2, int sayfa, NotificationAdapter adp2) {
        connectionInfo = new ConnectionChecker(activity);

        this.activity = activity;
        this.lv = lv;
        this.fm = fm;
        this.sayfa = sayfa;
        this.derece = derece2;
        this.adp = adp2;
        this.instance = this;
        this.loader = new AppHelper(activity);


        loader.scheduleTaskTimeout(0, BildirimlerAsync.this, 1);
        if (sayfa == 1) {
            // Page 1 clears the shared list right away, on the thread that builds the task, before
            // it executes.
            derece2.clear();
            this.scrollDelta = 0;
            this.sayac = 0;
            this.yukleme = "Bildirimler Yükleniyor...";
        } else {
            this.sayac = 0;
            this.yukleme = "Devamı Yükleniyor...";
        }

    }

    @Override
    public ArrayList doInBackground(String... sorgular) {
        try {

            StrictMode.setThreadPolicy(policy);
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();


            this.kullanici = new UserInfo(activity).username;
            nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));
            // islem is fixed, so execute arguments are ignored; the scroll listener calls
            // execute() with none.
            nameValuePairs.add(new BasicNameValuePair("islem", "bildirimler"));
            HttpURLConnection urlConnection = null;
            // Post request to the server
            try {
                // The page number travels in the query string as sira.
                URL url = new URL(MainActivity.SITE_URL + "/app2/bildirimlerSon.php?sira=" + this.sayfa);
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setReadTimeout(AppHelper.readTimeout);
                urlConnection.setConnectTimeout(AppHelper.connectTimeout);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "UTF-8"));
                writer.write(AppHelper.buildQuery(nameValuePairs));

                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();

            } catch (Exception e) {
                errorFlag = 1;
            }

            String content = null;
            // it reads the response
            try {
                // Unlike the request, the response here is read as UTF-8.
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream(), "UTF-8"), 8);

                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    builder.append(line + '\n');
                }
                content = builder.toString();
            } catch (Exception e) {
                errorFlag = 1;
            }

            JSONArray json = null;
            // Parses the response and adds the items to the list
            try {
                json = new JSONArray(content);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject first = json.getJSONObject(i);
                    final CommentItem item = new CommentItem();
                    // Retrieving json data

                    this.maxpages = first.getString("toplamsayfa");

                    item.setText(first.getString("yazi"));
                    item.setSubtitle(first.getString("bildirimci"));
                    item.setInfo(first.getString("okunma"));
                    item.setIdentity(first.getString("kimlik"));
                    item.setDetail(first.getString("timebilgi"));
                    item.setNotificationId(first.getString("bildirimid"));
                    item.setPreview(first.getString("onizleme"));
                    item.setPhoto(first.getString("pfoto"));
                    // A non-integer time throws NumberFormatException, which this inner catch does
                    // not handle. The outer catch then sets errorFlag, and rows posted earlier
                    // stay in the list.
                    item.setTime(Integer.parseInt(first.getString("time")));
                    // An okunma of "0" colours the text red; any other value colours it gray.
                    if (first.getString("okunma").equals("0"))
                    item.setTextColor(Color.RED);
                    else
                        item.setTextColor(Color.GRAY);
                    String simgeno = first.getString("bilgiresim");

                    // Codes "1" to "8" pick an icon, with 1 and 5 sharing one and 2 and 3 sharing
                    // another; any other code leaves the icon unset.
                    if (simgeno.equals("1"))
                        item.setIcon(R.drawable.bildirim_mesaj);
                    else if (simgeno.equals("2"))
                        item.setIcon(R.drawable.bildirim_arkekle);
                    else if (simgeno.equals("3"))
                        item.setIcon(R.drawable.bildirim_arkekle);
                    else if (simgeno.equals("4"))
                        item.setIcon(R.drawable.bildirim_begen);
                    else if (simgeno.equals("5"))
                        item.setIcon(R.drawable.bildirim_mesaj);
                    else if (simgeno.equals("6"))
                        item.setIcon(R.drawable.menu_kutubulma);
                    else if (simgeno.equals("7"))
                        item.setIcon(R.drawable.bildirim_usernamechanged);
                    else if (simgeno.equals("8"))
                        item.setIcon(R.drawable.bildirim_viewed);

                    // Rows are appended on the UI thread because derece backs the adapter; they
                    // are queued before onPostExecute, so they are all present when it runs.
                    this.activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            derece.add(item);
                        }
                    });
                }
            } catch (JSONException e) {
            }

        } catch (Exception e) {
            errorFlag = 1;
        }
        return derece;
    }

    @Override
    public void onPostExecute(final ArrayList derece) {
        yukarmi = 0;
        // Any status other than 1 skips the list work, closes the loading state and shows a toast.
        if (connectionInfo.status == 1) {
            try {
            loader.handleProgressDialog(0, "", true, this, 0);

            // A page with no rows installs no adapter and no listeners.
            if (derece.size() >= 1) {

                CommentItem bilgi = (CommentItem) derece.get(0);

                // Page 1 creates a new adapter over derece; later pages notify the adapter passed
                // in from the previous task.
                if (sayfa == 1) {
                    adp = new NotificationAdapter(activity, derece, fm);
                    lv.setAdapter(adp);
                } else {
                    adp.notifyDataSetChanged();
                }

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int p,
                                            long id) {
                        CommentItem item = (CommentItem) derece.get(p);
                        String typeItem = item.getType();
                        // These type codes open PaylasimOku for the item's target id, with kimlik
                        // "1" and bolge "genel".
                        if (typeItem.equals("1") || typeItem.equals("2") || typeItem.equals("6") || typeItem.equals("8") || typeItem.equals("11") || typeItem.equals("41") || typeItem.equals("40") || typeItem.equals("31") || typeItem.equals("14")) {
                            Intent paylasim = new Intent(activity, PaylasimOku.class);
                            paylasim.putExtra("id", item.getTargetId());
                            paylasim.putExtra("kimlik", "1");
                            paylasim.putExtra("bolge", "genel");
                            activity.startActivity(paylasim);
                        } else if (typeItem.equals("5")) {
                            // Types 5 and 4 switch the main activity's pager to index 2.
                            MainActivity.getInstance().pager.setCurrentItem(2);
                        } else if (typeItem.equals("4")) {
                            MainActivity.getInstance().pager.setCurrentItem(2);
                        } else if (typeItem.equals("3")) {
                            // The name must be at least 14 characters long; its first 14
                            // characters form the file name in the photo URL.
                            String isim = item.getName().substring(0, 14);
                            Intent myIntent = new Intent(activity, FotoGoster.class);
                            myIntent.putExtra("url", MainActivity.SITE_URL + "/resimler/uyeler/" + isim);
                            myIntent.putExtra("tip", "uyefoto");
                            activity.startActivity(myIntent);
                        } else if (typeItem.equals("25") || typeItem.equals("26")) {
                            Intent myIntent = new Intent(activity, Fotolar.class);
                            activity.startActivity(myIntent);
                        } else if (typeItem.equals("20")) {
                            Intent myIntent = new Intent(activity, Ozel_Fal.class);
                            activity.startActivity(myIntent);
                        } else if (typeItem.equals("300")) {
                            Intent myIntent = new Intent(activity, Magaza.class);
                            activity.startActivity(myIntent);
                        }
                    }
                });

                lv.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView arg0, int arg1) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        scrollDelta = totalItemCount - visibleItemCount;
                        int sayim = firstVisibleItem + visibleItemCount;

                        try {
                            // For example, after page 2 loads, sayfa is 3 and the test compares
                            // maxpages with "2". With maxpages "5" a task for page 3 starts; with
                            // "2" nothing loads. A null maxpages throws and is ignored.
                            if (sayim == derece.size()
                                    && yukarmi == 0) {
                                // sayfa has already been advanced at the end of onPostExecute
                                if (!maxpages.equals(Integer
                                        .toString(BildirimlerAsync.this.sayfa - 1))) {
                                    yukarmi = 1;
                                    new BildirimlerAsync(activity, lv, fm, derece,
                                            BildirimlerAsync.this.sayfa, adp).execute();
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                });

            }

        } catch (Exception e) {
            // Any failure in the list update ends up here, and the check just below clears the
            // flag again.
            errorFlag = 1;
        }

            if (errorFlag == 1) {
                errorFlag = 0;
            }
        } else {
            loader.handleProgressDialog(0, "", true, this, 0);
            Toast.makeText(activity, "İnternet Bağlantısı Yok", Toast.LENGTH_SHORT).show();
        }

        // The increment runs on every path, including no connection and an empty page, so the
        // scroll listener always sees the next page number.
        ++this.sayfa;

    }

    @Override
    public void onPreExecute() {
        // Passes 1 and the yukleme text to the loader's progress dialog; every path in
        // onPostExecute makes the matching call with 0.
        loader.handleProgressDialog(1, yukleme, false, this, 0);
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

}
