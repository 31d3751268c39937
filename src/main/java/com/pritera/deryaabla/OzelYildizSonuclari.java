/*
 * Shows the signed-in user's special star-reading results in a list and lets the user delete one
 * or open a message about one. onCreate starts the OzelFalSonuclariCek task when the connection
 * check reports status 1. That task posts the username, turns the JSON array it gets back into
 * FortuneResult objects in the shared results list, and sets hasResults. ResultAdapter then
 * renders that same list, and its delete button removes entries from it directly. OzelFalIslem is
 * a separate task that posts an action, a score and an id, then clears focus on an input field.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.squareup.picasso.Picasso;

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

public class OzelYildizSonuclari extends AppCompatActivity {

    public ListView listView;
    /**
     * Shared between the background task, which appends to it, and ResultAdapter, which reads and
     * removes from it. It must be created before the fetch task starts.
     */
    public ArrayList results;
    public ArrayList<String> itemIds = new ArrayList<>();
    public ArrayList<String> itemLabels = new ArrayList<>();
    /**
     * Set to 1 when onPostExecute of either task catches an exception. Nothing here reads it.
     */
    public int errorFlag = 0;
    public ProgressDialog progressDialog;
    public ConnectionChecker session;
    public AppHelper prefs;
    public Tracker mTracker;
    public FortuneResult currentResult;
    /**
     * Stays at its default false if JSON parsing fails before the length check, so a malformed
     * response is treated like an empty one.
     */
    public boolean hasResults;
    /**
     * Permits every kind of operation. Each background task installs it on its own worker thread
     * before doing network I/O.
     */
    public StrictMode.ThreadPolicy gfgPolicy =
            new StrictMode.ThreadPolicy.
                    Builder().
                    permitAll().
                    build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_ozel_ask_sonuclari);
        AnalyticsApplication application = (AnalyticsApplication)getApplication();
        mTracker = application.getTracker();
        mTracker.setScreenName( getResources().getString(R.string.snc_c_1));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        progressDialog = new ProgressDialog(OzelYildizSonuclari.this);
        //initialize arraylist
        results = new ArrayList();
        progressDialog.setMessage(getResources().getString(R.string.snc_c_2));
        progressDialog.setCancelable(true);
        listView = (ListView) findViewById(R.id.liste);
        session = new ConnectionChecker(OzelYildizSonuclari.this);
        prefs = new AppHelper(OzelYildizSonuclari.this);
        // Only one fetch is attempted, at creation. Without status 1 the user just sees the
        // no-internet dialog and the list stays without an adapter.
        if (session.status == 1) {
            new OzelFalSonuclariCek().execute();
        } else {
            prefs.showNoInternetDialog(OzelYildizSonuclari.this);
        }
        // Cancels notification id 35 when this screen opens. A failure only prints the stack
        // trace, so the title is still set afterwards.
        try {
            NotificationManager nMgr1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr1.cancel(35);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        getSupportActionBar ().setTitle(getResources().getString(R.string.ozel_yildizname_sonuclari_title));
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ozel__fal, menu);
        return true;
    }

    /**
     * Renders results by position. Because the list is read live, any change to results must be
     * followed by notifyDataSetChanged.
     */
    public class ResultAdapter extends BaseAdapter {
        public LayoutInflater inflater = (LayoutInflater) OzelYildizSonuclari.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public int getCount() {
            return results.size();
        }

        public Object getItem(int position) {
            return results.get(position);
        }

        /**
         * Every row reports id 0, so item ids cannot be used to tell rows apart.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView. Because rows are never
         * reused, the new-year styling below never has to be reset for plain rows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View listewiev;
            // Holds the views only during this call; it is not attached to the row as a tag.
            final ResultViewHolder holder = new ResultViewHolder();
            listewiev = inflater.inflate(R.layout.adapter_ozel_yildiz_sonuclari, null);
            final FortuneResult result = (FortuneResult) results.get(position);
            holder.rootLayout = (RelativeLayout) listewiev.findViewById(R.id.relativeOzelYildiz);
            holder.resultText = (TextView) listewiev.findViewById(R.id.falsonuc);
            holder.extraInfo = (TextView) listewiev.findViewById(R.id.ekbilgi);
            holder.personInfo = (TextView) listewiev.findViewById(R.id.kisibilgi);
            holder.readCountText = (TextView) listewiev.findViewById(R.id.okunma);
            holder.dateText = (TextView) listewiev.findViewById(R.id.tarih);
            holder.iceImage = (ImageView) listewiev.findViewById(R.id.new_year_ice_img);
            holder.treeImage = (ImageView) listewiev.findViewById(R.id.newYearTree);
            holder.deleteButton = (Button) listewiev.findViewById(R.id.silbuton);
            holder.askButton = (Button) listewiev.findViewById(R.id.sorundugme);
            holder.chartTitle = (TextView) listewiev.findViewById(R.id.haritabaslik);
            holder.chartImage = (ImageView) listewiev.findViewById(R.id.haritaresim);
            holder.couponLayout = (RelativeLayout) listewiev.findViewById(R.id.relative_coupon_code);
            holder.couponImage = (ImageView) listewiev.findViewById(R.id.coupon_code_img);
            holder.couponText = (TextView) listewiev.findViewById(R.id.coupon_code_txt_view);
            // Shows a message built from the snc_c_12 format string with this result's id filled
            // in.
            holder.askButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefs.showMessage(String.format(getResources().getString(R.string.snc_c_12), result.getId()), "", 1);
                }
            });
            // Asks for confirmation first. Only a positive answer with status 1 sends the request
            // and removes the row.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OzelYildizSonuclari.this);
                    builder.setTitle(getResources().getString(R.string.snc_c_11));
                    builder.setNegativeButton(getResources().getString(R.string.no_string), null);
                    builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (session.status == 1) {
                                PaylasimPopMenuAsync pmp = new PaylasimPopMenuAsync(OzelYildizSonuclari.this, null);
                                // The array holds the action, a count, the result id, the type and
                                // an empty last value. The row is removed right after starting the
                                // request, without waiting for its outcome.
                                pmp.execute(new String[]{"ozelfalsil", "1", result.getId(), "ozelyildiz", ""});
                                // Uses the position captured when this row was built. For example,
                                // with rows 0 to 2, deleting row 0 shifts the old row 2 to index
                                // 1, but its listener still holds 2.
                                results.remove(position);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(OzelYildizSonuclari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.create().show();
                }
            });
            prefs.applySegoeFont(holder.resultText, holder.extraInfo, holder.personInfo, holder.readCountText, holder.dateText);
            holder.resultText.setText(result.getResultText());
            holder.extraInfo.setText(result.getExtraInfo());
            holder.dateText.setText(result.getDate());
            holder.readCountText.setText(result.getReadCount());
            holder.personInfo.setText(result.getPersonInfo());
            // load the chart image of the result
            Picasso.get().load(result.getChartUrl()).into(holder.chartImage);
            holder.chartTitle.setText(result.getChartTitle());
            // A coupon block appears only when the parsed couponCode was non-empty, as decided in
            // doInBackground.
            holder.couponLayout.setVisibility( (result.hasCoupon()) ? View.VISIBLE : View.GONE);
            holder.couponText.setText(result.getCouponText());
            // Any non-empty value in the "yeniyil" preference switches the row to the new-year
            // background, shows the ice and tree images and turns the texts white.
            if (!prefs.getPrefOrEmpty("yeniyil").equals("")) {
                holder.rootLayout.setBackground(getResources().getDrawable(R.drawable.yeni_yil_ozel_fal_sonuc_bg));
                holder.iceImage.setVisibility(View.VISIBLE);
                holder.treeImage.setVisibility(View.VISIBLE);
                holder.dateText.setTextColor(getResources().getColor(R.color.white));
                holder.extraInfo.setTextColor(getResources().getColor(R.color.white));
                holder.personInfo.setTextColor(getResources().getColor(R.color.white));
                holder.readCountText.setTextColor(getResources().getColor(R.color.white));
                holder.resultText.setTextColor(getResources().getColor(R.color.white));
                holder.chartTitle.setTextColor(getResources().getColor(R.color.white));
            }
            return listewiev;
        }
    }

    /**
     * A plain container for one row's views, filled field by field in getView.
     */
    public static class ResultViewHolder {
        public TextView resultText, extraInfo, dateText, readCountText, personInfo, chartTitle, couponText;
        public RelativeLayout rootLayout, couponLayout;
        public ImageView chartImage, iceImage, treeImage, couponImage;
        public Button deleteButton, askButton;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            prefs.showMessage(getResources().getString(R.string.snc_c_3), "", 1);
        }

        // Always defers to the superclass, so the settings item both shows its message and still
        // goes through default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the results once. It returns null when the response could not be read, and otherwise
     * returns the shared results list it filled.
     */
    public class OzelFalSonuclariCek extends AsyncTask<String, Void, ArrayList> {

        @Override
        public void onPreExecute() {
            // The dialog is cancelable, so the user can dismiss it before the task finishes.
            // onPostExecute only dismisses it if it is still showing.
            progressDialog.show();
        }

        @Override
        public ArrayList doInBackground(String... params) {
            StrictMode.setThreadPolicy(gfgPolicy);
            String q = "";
            InputStream is = null;
            ArrayList sonuclar = new ArrayList();
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("islem", "ozelyildizyorumlari"));
            UserInfo userInfo = new UserInfo(OzelYildizSonuclari.this);
            String userId = userInfo.username;
            parameters.add(new BasicNameValuePair("user", userId));
            try {
                HttpClient client;

                client = new DefaultHttpClient();
                HttpPost fdasfa;
                fdasfa = new HttpPost(MainActivity.SITE_URL + "/app2/ozelyildizsonuclari.php");
                fdasfa.setEntity(new UrlEncodedFormEntity(parameters));
                // Any failure here is swallowed and is left null. The reader construction below
                // then throws, and the method returns null.
                HttpResponse cevap = FirebasePerfHttpClient.execute(client, fdasfa);
                HttpEntity httpEntity = cevap.getEntity();
                is = httpEntity.getContent();
            } catch (Exception e) {
            }
            try {
                // Each line is rejoined with a newline, so the text handed to JSONArray ends with
                // whitespace, which the parser ignores.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                q = sb.toString();

            } catch (Exception e) {
                return null;
            }
            try {
                JSONArray jsonArray = new JSONArray(q);
                // An empty array, or any array whose parsing reaches this check, decides whether
                // onPostExecute offers the "no results" dialog.
                if (jsonArray.length() < 1) {
                    hasResults = false;
                } else {
                    hasResults = true;
                }
                // Every getString throws JSONException if its key is missing, which ends the whole
                // loop. For example, if the second of three objects lacks "couponCode", only the
                // first is added, and hasResults stays true.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject l = jsonArray.getJSONObject(i);
                    currentResult = new FortuneResult();
                    currentResult.setId(l.getString("id"));
                    currentResult.setDate(l.getString("tarih"));
                    // Puts the name on line one, then birth date, time and city on line two, then
                    // the values of "medeni" and "cinsiyet" on lines three and four.
                    currentResult.setPersonInfo(l.getString("ad") + "\n" + l.getString("dogum") + " " + l.getString("saat") + " " + l.getString("sehir") + "\n" + l.getString("medeni") + "\n" + l.getString("cinsiyet"));
                    // A value of "0" for "okunma" shows the snc_c_4 label and also sets the
                    // "ozelyildiz" boolean preference to false.
                    if (l.getString("okunma").equals("0")) {
                        currentResult.setReadCount(getResources().getString(R.string.snc_c_4));
                        prefs.setBooleanPref("ozelyildiz", false);
                    } else {
                        currentResult.setReadCount("");
                    }
                    // An empty "falsonuc" shows the snc_c_5 placeholder and clears the read label
                    // again. This overrides what the "okunma" check just set.
                    if (l.getString("falsonuc").length() < 1) {
                        currentResult.setResultText(getResources().getString(R.string.snc_c_5));
                        currentResult.setReadCount("");
                    } else {
                        currentResult.setResultText(l.getString("falsonuc"));
                    }
                    currentResult.setExtraInfo(l.getString("ekbilgiler"));
                    // With no chart URL, a fixed image under SITE_URL is loaded instead. With a
                    // URL, the title depends on whether the result text is still empty.
                    if (l.getString("haritaurl").equals("")) {
                        currentResult.setChartAvailable(false);
                        currentResult.setChartTitle(getResources().getString(R.string.snc_c_6));
                        currentResult.setChartUrl(MainActivity.SITE_URL + "/resimler/astrolojiharita.jpg");
                    } else {
                        if (l.getString("falsonuc").length() < 1) {
                            currentResult.setChartTitle(getResources().getString(R.string.snc_c_7));
                        } else {
                            currentResult.setChartTitle(getResources().getString(R.string.snc_c_8));
                        }
                        currentResult.setChartAvailable(true);
                        currentResult.setChartUrl(l.getString("haritaurl"));
                    }
                    // The code and rate are stored even when empty. hasCoupon alone controls
                    // visibility in the adapter.
                    currentResult.setCouponCode(l.getString("couponCode"));
                    currentResult.setCouponRate(l.getString("couponRate"));
                    if (l.getString("couponCode").isEmpty()) {
                        currentResult.setHasCoupon(false);
                    } else {
                        currentResult.setHasCoupon(true);
                    }
                    currentResult.setCouponText(l.getString("couponDescription"));
                    results.add(currentResult);
                }
            } catch (JSONException e) {
            }
            // The same object as the field is returned, so the adapter and this return value share
            // one list.
            return results;
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {
            // Does nothing at all, not even dismissing the progress dialog, unless status is 1.
            if (session.status == 1) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A null result means the response was unreadable, so no adapter is set and
                    // the list stays blank.
                    if (arrayList == null) {
                        Toast.makeText(OzelYildizSonuclari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // When results are empty, "Evet" opens Ozel_Yildizname and the negative button
                    // closes this screen. The empty adapter is still set right after.
                    if (!hasResults) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OzelYildizSonuclari.this);
                        builder.setTitle(getResources().getString(R.string.snc_c_9));
                        builder.setMessage(getResources().getString(R.string.snc_c_10));
                        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(OzelYildizSonuclari.this, Ozel_Yildizname.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no_string), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create().show();
                    }
                    listView.setAdapter(new ResultAdapter());
                } catch (Exception ex) {
                    errorFlag = 1;
                }
            }
        }
    }

    /**
     * Needs its activity and input fields assigned before execute. params must hold at least three
     * values: the action, the score and the id.
     */
    public class OzelFalIslem extends AsyncTask<String, Void, String> {
        public OzelYildizSonuclari activity;
        public EditText input;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            // Reads the policy through activity rather than the enclosing instance, so a null
            // activity fails here before any request is made.
            StrictMode.setThreadPolicy(activity.gfgPolicy);
            //prepare post data, send it to the server and read the result
            String q = null;
            InputStream is = null;
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("islem", params[0]));
            parameters.add(new BasicNameValuePair("puan", params[1]));
            parameters.add(new BasicNameValuePair("id", params[2]));
            UserInfo userInfo = new UserInfo(activity);
            String userId = userInfo.username;
            parameters.add(new BasicNameValuePair("user", userId));
            try {
                HttpClient client;

                client = new DefaultHttpClient();
                HttpPost fdasfa;
                fdasfa = new HttpPost(MainActivity.SITE_URL + "/app2/ozelfalsonuclari.php");
                // The form body is encoded as ISO-8859-9, while the response below is read as
                // UTF-8.
                fdasfa.setEntity(new UrlEncodedFormEntity(parameters, "ISO-8859-9"));
                HttpResponse cevap = FirebasePerfHttpClient.execute(client, fdasfa);
                HttpEntity httpEntity = cevap.getEntity();
                is = httpEntity.getContent();
            } catch (Exception e) {
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                q = sb.toString();
            } catch (Exception e) {
            }

            // Stays null if the request or the read failed. onPostExecute ignores this value
            // either way.
            return q;
        }

        @Override
        public void onPostExecute(String aVoid) {
            // Unlike the other task, there is no progress dialog here; the only effect is clearing
            // focus from input.
            if (activity.session.status == 1) {
                try {
                    input.clearFocus();
                } catch (Exception ex) {
                    // Reached when input is null or clearFocus throws. The only trace is the error
                    // flag.
                    activity.errorFlag = 1;
                }
            }
        }
    }

}
