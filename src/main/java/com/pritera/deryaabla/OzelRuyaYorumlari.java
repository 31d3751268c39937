/*
 * Shows the member's private dream readings. onCreate starts OzelRuyaYorumlariCek only when
 * connected. The task POSTs to ozelruyayorumlari.php off the main thread, parses the JSON reply
 * into FortuneResult objects in results, and sets hasResults and errorFlag. onPostExecute then
 * hides the progress dialog, shows an error toast or a dialog offering the reading form, and
 * attaches a ResultAdapter over results. Because the adapter is attached only at that point, the
 * list is never drawn while the task is still filling results. Deleting a row sends the request
 * through PaylasimPopMenuAsync and drops the row from results straight away.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ZalsaBex.PaylasimPopMenuAsync;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.FortuneResult;
import unnamed.UserInfo;

/**
 * The member's private dream readings: the list comes from ozelruyayorumlari.php, the screen the
 * "dream reading arrived" notice (BroadcastOzelRuyaBildirimservisi) and push type 120 open. Each
 * row shows the dream, the member's details, the reading and its coupon; a row can be deleted, and
 * the question button shows the reading's number for the support message.
 */
public class OzelRuyaYorumlari extends AppCompatActivity {

    public ListView listView;
    /**
     * Raw list of FortuneResult objects; the task appends to it and ResultAdapter reads it by
     * position. The shown code never clears it.
     */
    public ArrayList results;
    /**
     * Holds the row being built inside the parse loop; after the loop it points at the last row.
     */
    public FortuneResult currentResult;
    public ConnectionChecker session;
    public ProgressDialog progressDialog;
    public AppHelper prefs;
    public Tracker mTracker;
    /**
     * Stays false when the reply could not be parsed; if errorFlag is still 0, that leads to the
     * dialog offering the reading form.
     */
    public boolean hasResults;
    /**
     * 0 means no error; a failed fetch, read or result display sets it to 1, and nothing sets it
     * back to 0.
     */
    public int errorFlag = 0;
    /**
     * Permits every operation; doInBackground applies it to the worker thread before its network
     * calls.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_ozel_ask_sonuclari);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getTracker();
        mTracker.setScreenName(getResources().getString(R.string.ory_1));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        progressDialog = new ProgressDialog(OzelRuyaYorumlari.this);
        results = new ArrayList();
        progressDialog.setMessage(getResources().getString(R.string.ory_2));
        progressDialog.setCancelable(true);
        listView = (ListView) findViewById(R.id.liste);
        session = new ConnectionChecker(OzelRuyaYorumlari.this);
        prefs = new AppHelper(OzelRuyaYorumlari.this);
        // Status 1 means connected; otherwise no request is sent and the list stays empty.
        if (session.status == 1) {
            new OzelRuyaYorumlariCek().execute();
        } else {
            prefs.showNoInternetDialog(OzelRuyaYorumlari.this);
        }
        try {
            // 34 is the id the dream reading push is posted with.
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(34);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.ozel_ruya_yorumlari_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ozel__fal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item only shows the ory_3 message, and the event is still passed on to the
        // base class.
        if (item.getItemId() == R.id.action_settings) {
            prefs.showMessage(getResources().getString(R.string.ory_3), "", 1);
        }
        return super.onOptionsItemSelected(item);
    }

    public class ResultAdapter extends BaseAdapter {
        public LayoutInflater inflater = (LayoutInflater) OzelRuyaYorumlari.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public int getCount() {
            return results.size();
        }

        public Object getItem(int position) {
            return results.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView, so listeners and colours
            // start from the layout defaults each time.
            View row = inflater.inflate(R.layout.adapter_ozel_ruya_yorumlari, null);
            // result and position are final so the click listeners below act on this row's
            // reading.
            final FortuneResult result = (FortuneResult) results.get(position);
            RelativeLayout rootLayout = (RelativeLayout) row.findViewById(R.id.relativeOzelRuya);
            TextView resultText = (TextView) row.findViewById(R.id.falsonuc);
            TextView dreamText = (TextView) row.findViewById(R.id.ruya);
            TextView personInfo = (TextView) row.findViewById(R.id.kisibilgi);
            TextView readCountText = (TextView) row.findViewById(R.id.okunma);
            TextView dateText = (TextView) row.findViewById(R.id.tarih);
            ImageView iceImage = (ImageView) row.findViewById(R.id.new_year_ice_img);
            ImageView treeImage = (ImageView) row.findViewById(R.id.newYearTree);
            Button deleteButton = (Button) row.findViewById(R.id.silbuton);
            Button askButton = (Button) row.findViewById(R.id.sorundugme);
            RelativeLayout couponLayout = (RelativeLayout) row.findViewById(R.id.relative_coupon_code);
            TextView couponText = (TextView) row.findViewById(R.id.coupon_code_txt_view);
            askButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Formats the reading's id into the snc_c_12 string, so the member can quote
                    // that number.
                    prefs.showMessage(String.format(getResources().getString(R.string.snc_c_12), result.getId()), "", 1);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OzelRuyaYorumlari.this);
                    builder.setTitle(getResources().getString(R.string.snc_c_11));
                    builder.setNegativeButton(getResources().getString(R.string.no_string), null);
                    builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the connection status read when the screen was created.
                            if (session.status == 1) {
                                // The arguments carry the ozelfalsil action, the reading id and
                                // the ozelruya kind; the row is then removed locally without
                                // waiting for the request's outcome.
                                new PaylasimPopMenuAsync(OzelRuyaYorumlari.this, null).execute("ozelfalsil", "1", result.getId(), "ozelruya", "");
                                results.remove(position);
                                // Redrawing moves the following rows up; their listeners get the
                                // new positions in the next getView calls.
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(OzelRuyaYorumlari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.create().show();
                }
            });
            prefs.applySegoeFont(resultText, dreamText, personInfo, readCountText, dateText);
            resultText.setText(result.getResultText());
            dreamText.setText(result.getExtraInfo());
            dateText.setText(result.getDate());
            readCountText.setText(result.getReadCount());
            personInfo.setText(result.getPersonInfo());
            // The coupon box shows only when couponCode was non-empty, although its text is set in
            // both cases.
            couponLayout.setVisibility(result.hasCoupon() ? View.VISIBLE : View.GONE);
            couponText.setText(result.getCouponText());
            // Any non-empty yeniyil preference gives the row the new year background, shows the
            // two decorations and turns the text white.
            if (!prefs.getPrefOrEmpty("yeniyil").equals("")) {
                rootLayout.setBackground(getResources().getDrawable(R.drawable.yeni_yil_ozel_fal_sonuc_bg));
                iceImage.setVisibility(View.VISIBLE);
                treeImage.setVisibility(View.VISIBLE);
                dateText.setTextColor(getResources().getColor(R.color.white));
                dreamText.setTextColor(getResources().getColor(R.color.white));
                personInfo.setTextColor(getResources().getColor(R.color.white));
                readCountText.setTextColor(getResources().getColor(R.color.white));
                resultText.setTextColor(getResources().getColor(R.color.white));
            }
            return row;
        }
    }

    /**
     * Loads the list: islem=ozelruyayorumlari, user; each row has id, tarih, bilgiler, ruya,
     * okunma, falsonuc and the coupon fields.
     */
    public class OzelRuyaYorumlariCek extends AsyncTask<String, Void, ArrayList> {

        @Override
        public void onPreExecute() {
            progressDialog.show();
        }

        @Override
        public ArrayList doInBackground(String... params) {
            // Set on the worker thread, before the blocking network calls.
            StrictMode.setThreadPolicy(threadPolicy);
            String q = "";
            InputStream is = null;
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("islem", "ozelruyayorumlari"));
            parameters.add(new BasicNameValuePair("user", new UserInfo(OzelRuyaYorumlari.this).username));
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(MainActivity.SITE_URL + "/app2/ozelruyayorumlari.php");
                post.setEntity(new UrlEncodedFormEntity(parameters));
                // FirebasePerfHttpClient runs the post through the DefaultHttpClient and records
                // the request for Firebase Performance Monitoring.
                HttpResponse response = FirebasePerfHttpClient.execute(client, post);
                HttpEntity httpEntity = response.getEntity();
                is = httpEntity.getContent();
            } catch (Exception e) {
                // After a failure is stays null, so the read step below fails as well and sets the
                // same flag.
                errorFlag = 1;
            }
            try {
                // Reads the body as UTF-8, one line at a time, adding a newline after each line; q
                // stays empty if anything fails.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                q = sb.toString();
            } catch (Exception e) {
                errorFlag = 1;
            }
            try {
                // A body that is not a JSON array, including the empty q after a failed fetch,
                // throws here. The exception is ignored, which leaves results empty and hasResults
                // unchanged.
                JSONArray jsonArray = new JSONArray(q);
                hasResults = jsonArray.length() > 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject l = jsonArray.getJSONObject(i);
                    currentResult = new FortuneResult();
                    currentResult.setId(l.getString("id"));
                    currentResult.setDate(l.getString("tarih"));
                    currentResult.setPersonInfo(l.getString("bilgiler"));
                    currentResult.setExtraInfo(l.getString("ruya"));
                    // For okunma 0 the row gets the oas_4 label and the ozelruya boolean
                    // preference is set to false; any other value leaves the label empty.
                    if (l.getString("okunma").equals("0")) {
                        currentResult.setReadCount(getResources().getString(R.string.oas_4));
                        prefs.setBooleanPref("ozelruya", false);
                    } else {
                        currentResult.setReadCount("");
                    }
                    // An empty falsonuc shows the ory_4 text and clears the label set above, so
                    // the label only appears on rows that have a reading and okunma 0.
                    if (l.getString("falsonuc").length() < 1) {
                        currentResult.setResultText(getResources().getString(R.string.ory_4));
                        currentResult.setReadCount("");
                    } else {
                        currentResult.setResultText(l.getString("falsonuc"));
                    }
                    currentResult.setCouponCode(l.getString("couponCode"));
                    currentResult.setCouponRate(l.getString("couponRate"));
                    // hasCoupon depends on couponCode alone; couponRate and couponDescription are
                    // stored either way.
                    currentResult.setHasCoupon(!l.getString("couponCode").isEmpty());
                    currentResult.setCouponDescription(l.getString("couponDescription"));
                    results.add(currentResult);
                }
            } catch (JSONException e) {
            }
            return results;
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {
            // Checks the same status that decided whether the task was started.
            if (session.status == 1) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // With no readings yet the member is offered the dream reading form.
                    if (errorFlag == 1) {
                        Toast.makeText(OzelRuyaYorumlari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                    } else if (!hasResults) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OzelRuyaYorumlari.this);
                        builder.setTitle(getResources().getString(R.string.ofs_9));
                        builder.setMessage(getResources().getString(R.string.ory_5));
                        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(OzelRuyaYorumlari.this, Ozel_Ruya_Yorumu.class));
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no_string), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing no closes this screen.
                                finish();
                            }
                        });
                        builder.create().show();
                    }
                    // Attached after the toast or dialog in every case, so an empty or failed load
                    // shows an empty list behind it.
                    listView.setAdapter(new ResultAdapter());
                } catch (Exception ex) {
                    // A failure while showing the result only sets the flag; the progress dialog
                    // may already be dismissed by then.
                    errorFlag = 1;
                }
            }
        }
    }
}
