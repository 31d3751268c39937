/*
 * Polls the server for the user's fortune counts and writes them into the slide menu item
 * subtitles. doInBackground posts the user name from args[0] with falturu set to hepsi, decodes
 * the reply as ISO-8859-9 JSON and copies sixteen values of its first object into smArray, in the
 * fixed order of its key list. onPostExecute runs on the UI thread. It stops the swipe refresh
 * spinner, walks the first eight MenuOge entries of itemList, builds each subtitle from one pair
 * of those values and asks the activity's slide menu adapter to redraw. A failed request, read or
 * parse shows the same toast and leaves smArray null.
 */
package ZalsaBex;

import SelriFen.CustomSlideMenu;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.MenuOge;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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

import unnamed.AppHelper;

//This asynctask is for checking if there is any fortune result in users account
public class FalKontrolAsync extends AsyncTask<String, Void, String[]> {

    /**
     * Taken from the static MainActivity instance when the task is created; it is the context for
     * every toast and the activity that holds the swipe layout.
     */
    public MainActivity mainActivity = MainActivity.getInstance();

    /**
     * Sixteen strings in pairs, one pair per menu item, with the waiting count first and the
     * finished count second; null until doInBackground parses a reply.
     */
    public String[] smArray;
    public int count;
    public AppHelper helper;
    public MenuOge itemHolder;

    /**
     * Static, so every instance of this task shares it; it is reset to 0 only after a successful
     * parse.
     */
    public static int resultIndex;

    /**
     * Permits all operations on the thread it is applied to, so strict mode checks do not stop the
     * blocking network calls.
     */
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public ArrayList itemList;
    public CustomSlideMenu slideMenu;
    public ImageView imageView;
    public ProgressBar progressBar;
    public TextView textView;
    public String text;
    public ListView listView;

    /**
     * The x argument is kept as count, and the slide menu items are later read by index from
     * itemlist, so the list is expected to hold at least eight MenuOge entries.
     */
    public FalKontrolAsync(Activity ac, CustomSlideMenu sm, ArrayList itemlist, int x) {
        progressBar = progressBar;
        textView = textView;
        imageView = imageView;
        text = text;

        // The helper is built on the passed activity and supplies the connect and read timeouts
        // and the form encoding used in doInBackground.
        helper = new AppHelper(ac);
        helper.scheduleTaskTimeout(0, this, 0);

        itemList = itemlist;
        slideMenu = sm;
        listView = listView;
        count = x;
    }

    // can use UI thread here
    @Override
    public void onPreExecute() {

    }

    // automatically done on worker thread (separate from UI thread)
    @Override
    public String[] doInBackground(final String... args) {

        try {
            StrictMode.setThreadPolicy(policy);

            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // args must hold the user name at index 0; an empty args array throws here and the
            // outer catch returns null.
            pairs.add(new BasicNameValuePair("kullanici", args[0]));
            pairs.add(new BasicNameValuePair("falturu", "hepsi"));

            //Dosyalari Okuma -----------------------------------------------------------------------------------------------------------
            String result = null;

            HttpURLConnection conn = null;

            try {
                URL url = new URL(MainActivity.SITE_URL + "/app2/falislem/falsonuckontrol3.php");

                // The Firebase Performance wrapper records the request, and the returned object is
                // used like a plain HttpURLConnection.
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setReadTimeout(helper.readTimeout);
                conn.setConnectTimeout(helper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // buildQuery turns the pairs into the POST body, which is written as UTF-8 and
                // closed before connect is called.
                writer.write(helper.buildQuery(pairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
            } catch (Exception e) {
                // The toast is shown on the UI thread, as a worker thread has no Looper.
                mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, "İnternet Koptu", Toast.LENGTH_LONG).show());
            }

            try {
                // The reply is decoded as ISO-8859-9 through an 8 character buffer. If the request
                // block failed, conn may still be null, so this throws, is caught, and result
                // stays null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "iso-8859-9"), 8);

                String line = null;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
            } catch (Exception e) {
                mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, "İnternet Koptu", Toast.LENGTH_LONG).show());
            }

            try {
                // A null result does not parse; an exception that is not a JSONException falls
                // through to the outer catch, which also leaves smArray null.
                JSONArray resultArray = new JSONArray(result);
                JSONObject jobject = null;

                jobject = resultArray.getJSONObject(0);
                //Menu Icin ----------------------------------------------------------------------------------------------
                String count = jobject.getString("falsonucsayi");
                String kb = jobject.getString("falbekleyen");
                // Key order matters, because onPostExecute reads index i*2 as the waiting count
                // and i*2+1 as the finished count for item i; falbekleyen and falsonucsayi form
                // pair 0.
                smArray = new String[]{
                        jobject.getString("falbekleyen"),
                        jobject.getString("falsonucsayi"),
                        jobject.getString("kbe"),
                        jobject.getString("kba"),
                        jobject.getString("tbe"),
                        jobject.getString("tba"),
                        jobject.getString("ybe"),
                        jobject.getString("yba"),
                        jobject.getString("ibe"),
                        jobject.getString("iba"),
                        jobject.getString("mbe"),
                        jobject.getString("mba"),
                        jobject.getString("bbe"),
                        jobject.getString("bba"),
                        jobject.getString("abe"),
                        jobject.getString("aba")
                };
            } catch (JSONException e) {
                // A missing key throws before smArray is assigned, so the task returns null.
                mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, "İnternet Koptu", Toast.LENGTH_LONG).show());
            }
        } catch (Exception e) {

        }

        return smArray;
    }

    // can use UI thread here
    @Override
    public void onProgressUpdate(final Void... params) {

    }

    // can use UI thread here
    @Override
    public void onPostExecute(final String[] smArray) {

        if (smArray != null) {
            resultIndex = 0;
        }

        //Yenileme Durumunun Kaldirilmasi --------------------------------------------------------
        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) mainActivity.findViewById(R.id.mSwipe);
        // The spinner is stopped whether or not the fetch succeeded.
        mSwipeRefreshLayout.setRefreshing(false);

        try {
            // Eight items match the sixteen values, two per item, so item i reads smArray[2i] and
            // smArray[2i+1].
            for (int i = 0; i < 8; i++) {
                if (itemList.size() > 0) {
                    try {
                        itemHolder = (MenuOge) itemList.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    itemHolder.loaderV(8);

                    // Without data the subtitles are left as they were.
                    if (smArray != null && smArray.length > 0) {
                        String balbek = "";
                        String balsonsayi = "";

                        // For item 2, smArray[4] of "3" gives a red "3 bakılıyor... "; "0" or a
                        // non-numeric value gives no waiting text.
                        try {
                            //Waiting Result ---------------------------------------------------------------------------------------------------------------------
                            if (Integer.parseInt(smArray[i * 2]) > 0) {
                                balbek = "<font color='red'>" + smArray[i * 2] + " bakılıyor... </font>";
                            } else {
                                balbek = "";
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            balbek = "";
                        }

                        // For item 2, smArray[5] of "5" gives "5 bakılmış."; with smArray[4] at
                        // "0" that is the whole subtitle, and with both at zero the subtitle
                        // becomes an empty string.
                        try {
                            //Count Result -----------------------------------------------------------------------------------------------------------------------
                            if (Integer.parseInt(smArray[(i * 2) + 1]) > 0) {
                                balsonsayi = smArray[(i * 2) + 1] + " bakılmış.";
                            } else {
                                balsonsayi = "";
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            balsonsayi = "";
                        }
                        itemHolder.subbaslik(balbek + balsonsayi);
                    }
                }

            }
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
        }

        try {
            // The adapter is reached through the static activity instance so the menu redraws the
            // changed subtitles; any exception here is only printed.
            MainActivity.getInstance().slideMenuAdapter.notifyDataSetChanged();
        } catch (Exception dataSetEx) {
            dataSetEx.printStackTrace();
        }


    }
}
