/*
 * Loads the text and four scores for one entry from a server and shows them, with the scores in a
 * bar chart. onCreate reads the name, drawable id and id extras sent by Burc_Yorumlari, binds the
 * views and starts BurcYukle. Its background step posts the id, reads the reply as ISO-8859-9
 * text, parses the first object of a JSON array and appends twelve string fields in a fixed order
 * to the shared results list. onPostExecute reads that list by index, so the field order in
 * doInBackground and the indices there must change together.
 */
package ralroTix;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdHelper;
import unnamed.AppHelper;

public class Burc_Yorumu_Oku extends AppCompatActivity
{
    public TextView commentView, traitsView, nameView,
            foreignNameView, datesView, goodMatchView, badMatchView;
    public ImageView burcImage;
    public String burcId;
    public String burcName;
    /**
     * errorFlag is 1 after a failure in either the background or the UI step; onPostExecute shows
     * one message and sets it back to 0.
     */
    public int imageRes , errorFlag = 0;
    public ActionBar actionBar;
    public AppHelper appHelper;
    public BarChart chart;
    /**
     * Filled by doInBackground and read by index in onPostExecute: 0 comment, 2 and 3 good and bad
     * matches, 4 subtitle text, 5 traits, 6 dates, 7 foreign name, 8 to 11 chart values. Entries
     * are only appended, never cleared, so the indices hold for one load per activity instance.
     */
    public ArrayList<String> results = new ArrayList<>();
    /**
     * Permit-all thread policy, applied to the worker thread in doInBackground before the network
     * call.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public AdHelper navHelper;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        appHelper = new AppHelper(this);
        setContentView(R.layout.main_activity_burc_yorumu_oku);
        navHelper = new AdHelper(this, this.getApplicationContext());
        navHelper.load();

        // Extras come from Burc_Yorumlari; id is the one-based position string that is sent as the
        // POST field burc.
        burcId = getIntent().getExtras().getString("id");
        burcName = getIntent().getExtras().getString("burcadi");
        imageRes = getIntent().getExtras().getInt("foto");

        chart = this.findViewById(R.id.bargraph);
        actionBar = getSupportActionBar();
        // Cleared here; onPostExecute sets the title and subtitle once the data has loaded.
        actionBar.setTitle("");

        burcImage = this.findViewById(R.id.burcresim);
        nameView = this.findViewById(R.id.burcisim);
        foreignNameView = this.findViewById(R.id.yabanciisim);
        datesView = this.findViewById(R.id.tarihler);
        commentView = this.findViewById(R.id.burcyorumu);
        goodMatchView = this.findViewById(R.id.iyiantburclar);
        badMatchView = this.findViewById(R.id.kotuantburclar);
        traitsView = this.findViewById(R.id.karakter);
        nameView.setText(burcName);
        new BurcYukle().execute();
    }


    public class BurcYukle extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        public void onPreExecute()
        {
            // Shows the progress dialog before the background work; onPostExecute closes it with a
            // first argument of 0.
            appHelper.handleProgressDialog(1,getResources().getString(R.string.gunluk_burc_ykle),true,BurcYukle.this,1);
        }

        @Override
        public ArrayList<String> doInBackground (String... arg0)
        {

            try {
                StrictMode.setThreadPolicy(threadPolicy);
                final List<NameValuePair> postData = new ArrayList<>();
                postData.add(new BasicNameValuePair("islem","burcyorumuoku"));
                postData.add(new BasicNameValuePair("burc", burcId));
                InputStream is = null;

                try {
                    // The body built by AppHelper.buildQuery is written in ISO-8859-9, the same
                    // charset used to read the reply.
                    URL url = new URL(MainActivity.SITE_URL + "/app2/digeruygulamalar.php");
                    // Wrapped by Firebase Performance so that the request is recorded, then cast
                    // back to HttpURLConnection.
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.readTimeout);
                    conn.setConnectTimeout(AppHelper.connectTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // Getting the output stream already opens the connection, so the later
                    // connect() call has no further effect; the body must be fully written before
                    // getInputStream.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(postData));
                    writer.flush();
                    writer.close();
                    os.close();

                    conn.connect();
                    is = conn.getInputStream();

                    Log.e("log_tag", "connection success ");
                }catch (Exception e) {
                    // On failure is stays null, so the read below throws, and its catch sets
                    // errorFlag and leaves result null.
                    errorFlag = 1;
                    Log.e("log_tag", "Error in http connection "+e.toString());
                }


                String result = null;
                try{
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine strips line endings, so each line gets "\n" appended back.
                    while ((line = reader.readLine()) != null)
                        sb.append(line + "\n");
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    errorFlag = 1;
                    Log.e("log_tag", "Error converting result "+e.toString());
                }


                try{
                    // Only element 0 is read; a missing key stops the additions at that key,
                    // leaving fewer than twelve entries, which the index reads in onPostExecute
                    // then turn into an error.
                    JSONArray jArray = new JSONArray(result);
                    JSONObject jsonObject = jArray.getJSONObject(0);
                    results.add(jsonObject.getString("gunlukyorum"));
                    results.add(jsonObject.getString("ozellikler"));
                    results.add(jsonObject.getString("iyianlastigi"));
                    results.add(jsonObject.getString("kotuanlastigi"));
                    results.add(jsonObject.getString("tarih"));
                    results.add(jsonObject.getString("karakteristik"));
                    results.add(jsonObject.getString("burcdogumtarih"));
                    results.add(jsonObject.getString("yabanciad"));
                    results.add(jsonObject.getString("ask"));
                    results.add(jsonObject.getString("para"));
                    results.add(jsonObject.getString("saglik"));
                    results.add(jsonObject.getString("sans"));
                } catch(JSONException e) {
                    // ignored; missing entries are reported in onPostExecute
                }
            } catch (Exception e) {
                errorFlag = 1;
            }
            // Returns the shared field itself, partly filled or empty after a failure.
            return results;
        }

        @Override
        public void onPostExecute(ArrayList<String> result)
        {
            try {
                appHelper.handleProgressDialog(0,"",true,BurcYukle.this,1);
                burcImage.setImageResource(imageRes);
                // An index past the list's end throws IndexOutOfBoundsException into the catch
                // below, which sets errorFlag.
                foreignNameView.setText(result.get(7).toString());
                datesView.setText(result.get(6).toString());
                commentView.setText(result.get(0).toString());

                ArrayList<BarEntry> values = new ArrayList<>();
                // Integer.valueOf throws NumberFormatException on non-numeric text. Entries are
                // added in the order 8, 10, 9, 11, so x positions 0 to 3 line up with the four
                // labels in xaxis, in their listed order.
                values.add(new BarEntry( Integer.valueOf(result.get(8)) , 0));
                values.add(new BarEntry( Integer.valueOf(result.get(10)) , 1));
                values.add(new BarEntry( Integer.valueOf(result.get(9)) , 2));
                values.add(new BarEntry( Integer.valueOf(result.get(11)) , 3));

                BarDataSet d = new BarDataSet(values, "");

                ArrayList<String> xaxis = new ArrayList<>();
                xaxis.add("Aşk");
                xaxis.add("Sağlık");
                xaxis.add("Para");
                xaxis.add("Şans");
                // One color per bar, in the same order as the entries; the value labels reuse the
                // same list.
                List<Integer> colors = new ArrayList<Integer>();
                colors.add(Color.RED);
                colors.add(Color.BLUE);
                colors.add(Color.rgb(255, 127, 0));
                colors.add(Color.rgb(210, 52, 235));
                d.setColors(colors);
                // This BarData constructor takes the x labels and the data set; each label matches
                // the entry at the same x index.
                BarData data = new BarData(xaxis, d);
                data.setValueTextColors(colors);

                chart.setData(data);
                chart.setDescription("");
                chart.setDrawGridBackground(false);
                chart.invalidate();
                // Animates both axes over 1200 ms each after the chart has been given its data.
                chart.animateXY(1200, 1200);

                traitsView.setText("Karakteristik Özellikleri: "+result.get(5).toString());
                goodMatchView.setText("İyi anlaştığı burçlar: " + Html.fromHtml("<font color='red'>"+result.get(2).toString()+"</font>"));
                badMatchView.setText("Kötü anlaştığı burçlar: "+ Html.fromHtml("<font color='red'>"+result.get(3).toString()+"</font>"));

                actionBar.setTitle(burcName + " Burcu Yorumu");
                actionBar.setSubtitle(burcName + " burcu " + result.get(4).toString() + " yorumu");

                appHelper.applySegoeFont(nameView,datesView,foreignNameView,commentView,traitsView,goodMatchView,badMatchView);
                nameView.setTextSize(appHelper.convertDpToPx(8));
            } catch (Exception e) {
                Log.e("ZodiacAppLog" , "Haber Sonucu Array Gelmedi");
                errorFlag = 1;
            }
            // Checked outside the try, so a failure in either thread gives a single message;
            // resetting the flag means a later load starts clear.
            if(errorFlag == 1)
            {
                appHelper.showMessage(getResources().getString(R.string.sonuc_hata_ykle), "Tamam" , 3);
                errorFlag = 0;
            }
        }
    }
}
