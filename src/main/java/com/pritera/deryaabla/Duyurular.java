/*
 * Shows a paged list of announcements fetched from the site's uyeislem.php endpoint. onCreate
 * starts a DuyurularAsync, which posts the user name and page number, parses the JSON array into
 * Announcement objects and appends them to the shared items list. Its onPostExecute then attaches
 * or refreshes the DuyurularAdapter and installs the click and scroll listeners. Scrolling to the
 * end starts another DuyurularAsync for the next page while loading is false and totalPages
 * exceeds page. Tapping a row opens a dialog with the full text and reports the announcement as
 * read to the server.
 */
package com.pritera.deryaabla;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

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

import unnamed.Announcement;
import unnamed.AppHelper;
import com.loopj.android.http.AsyncHttpClient;
import unnamed.ConnectionChecker;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.TextHelper;
import unnamed.UserInfo;

public class Duyurular extends AppCompatActivity {

    /**
     * Shared store of Announcement objects across all loaded pages. The adapter, the click
     * listener and the scroll check all index or size it, and it only grows, by appends posted to
     * the main thread.
     */
    public ArrayList items = new ArrayList();
    /**
     * Permits everything on the thread that installs it; doInBackground applies it before opening
     * its connection.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public ConnectionChecker connectionState;
    public LayoutInflater layoutInflater;
    public DuyurularAdapter adapter;
    public ListView listView;
    public AppHelper dialogHelper;
    /**
     * One-based page number sent as the sira query parameter; only the scroll listener advances
     * it.
     */
    public int page = 1;
    /**
     * Set in onPreExecute and cleared in onPostExecute, so the scroll listener does not start a
     * second load while one is running.
     */
    public boolean loading = false;
    /**
     * Overwritten from the toplamsayfa field of each parsed row. It stays 0 until a page with rows
     * arrives, and while it is 0 the scroll check never fetches past page 1.
     */
    public int totalPages = 0;

    /**
     * View holder cached in each row's tag; getView fills only senderText, dateText, contentText
     * and photoView.
     */
    public static class AnnouncementHolder {

        public TextView senderText;
        public TextView dateText;
        public TextView contentText;
        public ImageView photoView;
        public TextView titleView;
        public TextView descriptionView;
        public TextView numberView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_duyurular);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        dialogHelper = new AppHelper(this);

        listView = (ListView) findViewById(R.id.duyuruliste);

        connectionState = new ConnectionChecker(this);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Starts loading page 1; the adapter is created only once this load reaches onPostExecute.
        DuyurularAsync duyurularAsync = new DuyurularAsync();
        duyurularAsync.execute();

        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">Duyurular</font>"));
        // Analytics failures are caught and printed, so they do not stop the screen from opening.
        try {
            Bundle params = new Bundle();
            UserInfo session = new UserInfo(this);
            params.putString("kullanici", session.username);
            params.putString("bilgi", "sayfa");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("Duyurular", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class DuyurularAsync extends AsyncTask<String, Void, ArrayList> {

        @Override
        public void onPreExecute() {
            loading = true;
            // With a status other than 1 the task is cancelled before doInBackground. AsyncTask
            // then calls onCancelled instead of onPostExecute, so loading stays true and only the
            // no-internet dialog appears.
            if (connectionState.status == 1) {
                dialogHelper.handleProgressDialog(1, getResources().getString(R.string.duyuru_yukleniyor), true, this, 0);
            } else {
                cancel(true);
                dialogHelper.showNoInternetDialog(Duyurular.this);
            }
        }

        @Override
        public ArrayList doInBackground(String... params) {
            try {

                StrictMode.setThreadPolicy(threadPolicy);
                HttpURLConnection urlConnection = null;
                ArrayList urlParams = new ArrayList<>();
                // Form fields sent in the POST body; the page number travels in the URL query
                // instead.
                urlParams.add(new BasicNameValuePair("islem", "duyurular"));
                urlParams.add(new BasicNameValuePair("user", new UserInfo(Duyurular.this).username));
                String result = null;
                try {
                    URL url = new URL(MainActivity.SITE_URL + "/app/uyeislem.php?sira=" + page);
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    // Reads time out after 10 s and connects after 15 s. A failure in this block
                    // or in the read below leaves result unset, so the parse adds no rows and the
                    // items already held are returned.
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(AppHelper.buildQuery(urlParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    urlConnection.connect();
                } catch (Exception e) {
                }
                try {
                    // Reads the whole reply with an 8-character buffer, rejoining lines with
                    // newline characters.
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),"UTF-8"),8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (Exception e) {
                }
                try {
                    // Expects a top-level JSON array whose objects carry gonderen, duyuru, id,
                    // tarih and toplamsayfa. A missing field throws and ends the loop at that row,
                    // while rows already posted are kept.
                    JSONArray mainArray = new JSONArray(result);
                    for (int k = 0; k < mainArray.length(); k++) {
                        JSONObject jSONObject1 = mainArray.getJSONObject(k);
                        final Announcement duyuru = new Announcement();

                        duyuru.setSender(jSONObject1.getString("gonderen"));
                        duyuru.setContent(jSONObject1.getString("duyuru"));
                        duyuru.setId(jSONObject1.getString("id"));
                        duyuru.setDate(jSONObject1.getString("tarih"));
                        // Every row repeats the page count, so the last row's value is the one
                        // kept.
                        totalPages = Integer.parseInt(jSONObject1.getString("toplamsayfa"));
                        // The append is posted to the main thread because the adapter reads items
                        // there. These posts are queued ahead of onPostExecute, so the new rows
                        // are present when it notifies the adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                items.add(duyuru);
                            }
                        });

                    }

                } catch (JSONException je) {
                }
            } catch (Exception e) {
            }
            // Returns the shared list; onPostExecute ignores its argument and reads items
            // directly.
            return items;
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {
            try {
                dialogHelper.handleProgressDialog(0, "", false, this, 1);
                loading = false;
                // The first page builds and attaches the adapter; later pages only notify the
                // existing adapter of the appended rows.
                if (page == 1) {
                    adapter = new DuyurularAdapter();
                    listView.setAdapter(adapter);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // Both listeners are set again after every page, each replacing the previous one.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final Announcement duyuru = (Announcement) items.get(position);
                        // The id is saved under duyuruid only when it equals MainActivity's
                        // announcementId.
                        if (duyuru.getId().equals(MainActivity.getInstance().announcementId))
                            dialogHelper.putStringPref("duyuruid", duyuru.getId());
                        // The dialog body shows the content, a blank line, then the date; the
                        // sender becomes the dialog title.
                        View hook = layoutInflater.inflate(R.layout.adapter_duyuru_alert2, null);
                        final TextView oku = (TextView) hook.findViewById(R.id.kredi_alert_satinal);
                        final TextView tamam = (TextView) hook.findViewById(R.id.kredi_alert_tamam);
                        oku.setMovementMethod(LinkMovementMethod.getInstance());
                        oku.setText(duyuru.getContent() + "\n\n" + duyuru.getDate());
                        final com.yarolegovich.lovelydialog.LovelyCustomDialog mesaj = new com.yarolegovich.lovelydialog.LovelyCustomDialog(Duyurular.this);
                        mesaj.setView(hook)
                                .setTopColorRes(R.color.md_red_400)
                                .setTitle(duyuru.getSender())
                                .setIcon(R.mipmap.ic_launcher)
                                .show();
                        // The tamam button only dismisses the dialog.
                        tamam.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mesaj.dismiss();

                            }
                        });
                        try {
                            Bundle params = new Bundle();
                            UserInfo session = new UserInfo(Duyurular.this);
                            params.putString("kullanici", session.username);
                            params.putString("bilgi", "duyuruoku");
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Duyurular.this);
                            mFirebaseAnalytics.logEvent("Duyurular", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Marks the announcement read with islem duyurular and is okunduyap, using
                        // ports 80 and 443. The reply is ignored: both callbacks are empty and
                        // parseResponse returns null.
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
                        RequestParams params = new RequestParams();
                        params.put("user", new UserInfo(Duyurular.this).username);
                        params.put("id", duyuru.getId());
                        params.put("islem", "duyurular");
                        params.put("is", "okunduyap");
                        asyncHttpClient.post(MainActivity.SITE_URL + "/app/uyeislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response, Object parsedResponse) {

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object errorResponse2) {

                            }

                            @Override
                            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                                return null;
                            }
                        });

                    }
                });
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                        try {
                            // i is the first visible position and i1 the visible count. With 10
                            // items loaded, first visible 4 and 6 rows shown, z is 10; if
                            // totalPages is 3 and page is 1, page becomes 2 and the next fetch
                            // starts.
                            int z = i + i1;
                            // Load the next page once the last item becomes visible
                            if (z == items.size() && !loading && totalPages > page) {
                                page++;
                                DuyurularAsync duyurularAsync = new DuyurularAsync();
                                duyurularAsync.execute();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {
                // Any error while wiring the list shows the load-error message through
                // showMessageFinish.
                dialogHelper.showMessageFinish(getResources().getString(R.string.mesajlar_yuklenirken_hata), "Tamam", 3);
            }
        }
    }

    public class DuyurularAdapter extends BaseAdapter {

        public DuyurularAdapter() {
            super();
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the id, since rows carry no numeric id of their own.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View v, ViewGroup vg) {
            Announcement duyuru = (Announcement) items.get(position);
            AnnouncementHolder holder;

            // A row view is inflated and its holder built only when the list has none to recycle;
            // recycled views reuse the holder from their tag.
            if (v == null) {
                v = layoutInflater.inflate(R.layout.adapter_duyurular_new, null);

                holder = new AnnouncementHolder();
                holder.senderText = (TextView) v.findViewById(R.id.gonderen_kisi);
                holder.dateText = (TextView) v.findViewById(R.id.duyuru_tarih);
                holder.contentText = (TextView) v.findViewById(R.id.duyuru_icerik);
                holder.photoView = (ImageView) v.findViewById(R.id.duyuru_gonderen_foto);

                v.setTag(holder);
            } else {
                holder = (AnnouncementHolder) v.getTag();
            }

            // Every row shows the same bundled logo, whatever the sender.
            Picasso.get().load(R.drawable.logo4x).into(holder.photoView);
            holder.contentText.setTextColor(getResources().getColor(R.color.black));
            holder.senderText.setText(duyuru.getSender());
            holder.dateText.setText(duyuru.getDate());
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());

            try {
                // Content goes through TextHelper.decode before smiley spans are added. If that
                // throws, the raw content is used instead.
                holder.contentText.setText(dialogHelper.buildSmileySpannable(TextHelper.decode(duyuru.getContent()), 1));

            } catch (Exception e) {
                e.printStackTrace();
                holder.contentText.setText(dialogHelper.buildSmileySpannable(duyuru.getContent(), 1));
            }
            dialogHelper.applySegoeFont(holder.senderText, holder.dateText, holder.contentText);


            holder.senderText.setTypeface(null, Typeface.BOLD);
            return v;
        }

    }
}
