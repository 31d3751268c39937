/*
 * Activity that shows a paged wall of messages loaded from a server and lets the user post a new
 * message on a chosen note background. onCreate starts DuvarCek, which POSTs to paylasim.php with
 * page number sira and parses the JSON reply into WallMessage rows. On the UI thread those rows
 * are appended to the shared messages list that MessageAdapter renders. A scroll listener raises
 * sira and starts another DuvarCek when the last row is visible; yukleniyor and the page total
 * toplamsira guard it. Posting runs through a background grid dialog, then a text dialog whose
 * send button runs YaziGonder.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;
import unnamed.AdHelper;

public class Duvar extends AppCompatActivity {

    /**
     * Raw list that only ever receives WallMessage objects from DuvarCek.onPostExecute.
     * MessageAdapter casts each element back to WallMessage, so anything else added here would
     * fail when its row is drawn.
     */
    public ArrayList messages = new ArrayList<>(); // Mesajları belleğe yükleyeceğimiz liste

    /**
     * Each name is resolved to a drawable id at runtime with getIdentifier. A name's index here is
     * also its cell position in the background grid, and the grid click uses that position to pick
     * the name.
     */
    public ArrayList<String> backgrounds = new ArrayList(); // Mesajimizin altina ekleyecegimiz: "not_kagidi" drawable leri bir arrayListeye ekliyorum

    public ListView duvar_liste;
    public Button yeniyazi;

    public AlertDialog arkaplanayla;
    public AlertDialog duvaryazi;

    public AlertDialog.Builder duvararkaplandialog;
    public AlertDialog.Builder duvaryazidialog;

    public LayoutInflater inflater;
    public AppHelper app;
    public AdHelper helper;

    /**
     * One-based page number sent as the sira query parameter. It starts at 1 so the first finished
     * load sets the adapter; the scroll listener raises it by one before each further load.
     */
    public int sira = 1;

    /**
     * Set by the scroll listener when it starts a next-page load and cleared at the start of
     * onPostExecute. This keeps repeated onScroll callbacks at the bottom of the list from
     * starting several loads for the same page.
     */
    private boolean yukleniyor = false;

    /**
     * One adapter instance serves every page, so pages after the first only need
     * notifyDataSetChanged.
     */
    public MessageAdapter duvarcek = new MessageAdapter(); // Listview üzerinde göstermeye hazırlamak için Adapter çağırıyorum.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_duvar);

        app = new AppHelper(Duvar.this);

        app.showOnceDialog(getResources().getString(R.string.derya_abla_duvar), getResources().getString(R.string.derya_abla_duvar_yaz), R.drawable.icon_derya, 0);

        // Nine backgrounds; their order fixes which grid cell maps to which name.
        backgrounds.add("not_1");
        backgrounds.add("not_2");
        backgrounds.add("not_3");
        backgrounds.add("not_4");
        backgrounds.add("not_5");
        backgrounds.add("not_6");
        backgrounds.add("not_7");
        backgrounds.add("not_8");
        backgrounds.add("not_9");

        // Kullanılacak arkaplan resimlerimizi bir ArrayListe aktardık, artik layout açmak için lazım olacak.

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        duvar_liste = (ListView) findViewById(R.id.duvarliste);

        // The first run uses sira 1, so its onPostExecute is the one that attaches the adapter to
        // the list.
        new DuvarCek().execute(); // Background içinden bilgileri indir ve gerekli tanımlamaları yap.

        helper = new AdHelper(this, getApplicationContext());
        helper.load();

        yeniyazi = (Button) findViewById(R.id.yeniyazi);
        yeniyazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fresh builders and dialogs are made on every click. arkaplanayla and duvaryazi
                // always point at the latest pair, which YaziGonder dismisses on success.
                duvararkaplandialog = new AlertDialog.Builder(Duvar.this);
                duvararkaplandialog.setTitle(getResources().getString(R.string.not_kagit_sec));

                final View content = inflater.inflate(R.layout.adapter_duvararkaplan_alert, null);

                final GridView arkagrid = (GridView) content.findViewById(R.id.arkagrid);

                BackgroundAdapter deryaadapter = new BackgroundAdapter();
                arkagrid.setAdapter(deryaadapter);

                duvararkaplandialog.setView(content);
                // A null listener means the button just closes the dialog.
                duvararkaplandialog.setNegativeButton(getResources().getString(R.string.up), null);

                arkaplanayla = duvararkaplandialog.create();
                arkaplanayla.show();

                arkagrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // Duvara gonderme ekrani gelecek...
                        duvaryazidialog = new AlertDialog.Builder(Duvar.this);
                        duvaryazidialog.setTitle(getResources().getString(R.string.duvar_yazi_yaz));

                        final View yaziyaz = inflater.inflate(R.layout.adapter_yeniduvaryazi, null);
                        final EditText yeniduvaryazisi = (EditText) yaziyaz.findViewById(R.id.editText);
                        RelativeLayout relativeLayout = (RelativeLayout) yaziyaz.findViewById(R.id.relative);

                        // Captured as final before the send listener is built, because that
                        // listener's own int parameter is also named i and shadows the grid
                        // position.
                        final String arkaplanadi = backgrounds.get(i); // Ikinci aşamaya kadar kalıcı olsacak element.

                        // Unlike arkaplanadi, this resolves the name to a drawable id for the
                        // preview; getIdentifier gives 0 when no drawable has that name.
                        relativeLayout.setBackgroundResource(getResources().getIdentifier(backgrounds.get(i), "drawable", getPackageName()));

                        duvaryazidialog.setView(yaziyaz);
                        duvaryazidialog.setNegativeButton(getResources().getString(R.string.up), null);
                        duvaryazidialog.setPositiveButton(getResources().getString(R.string.gonder_kayit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Length is counted in characters, so "hi" (2) is rejected with an
                                // alert and nothing is sent. An AlertDialog button still closes
                                // the text dialog after the click.
                                if(yeniduvaryazisi.getText().toString().length() < 3) {
                                    app.showAlert(getResources().getString(R.string.at_least_one_word), "", 2, 0, false);
                                } else {
                                    // The parameter order matters: doInBackground reads strings[0]
                                    // as the message and strings[1] as the background name.
                                    new YaziGonder().execute(yeniduvaryazisi.getText().toString(), arkaplanadi);
                                }

                            }
                        });

                        duvaryazi = duvaryazidialog.create();
                        duvaryazi.show();

                    }
                });

            }
        });

    }

    /**
     * Posts one message and reports the server's numeric answer. result stays null whenever the
     * request, read or parse fails, and onPostExecute turns that into the error alert.
     */
    public class YaziGonder extends AsyncTask<String, Void, String> {

        public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        public String result;
        public int error = 0;

        @Override
        public void onPreExecute() {
            // Paired with the call whose first argument is 0 in onPostExecute, which runs before
            // the result is checked.
            app.handleProgressDialog(1, getResources().getString(R.string.yazi_gonderiliyor_bekle), false, this, 0);
        }

        @Override
        public String doInBackground(String... strings) {

            StrictMode.setThreadPolicy(policy);

            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The same endpoint serves both loading and posting; the islem value picks the
                // operation: duvaryazigonder here and duvarcek in DuvarCek.
                nameValuePairs.add(new BasicNameValuePair("islem", "duvaryazigonder"));
                nameValuePairs.add(new BasicNameValuePair("mesaj", strings[0]));
                nameValuePairs.add(new BasicNameValuePair("arkaplan", strings[1]));
                nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(Duvar.this).username));
                String readPage = null;
                InputStream inputStream = null;

                try {

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(MainActivity.SITE_URL

                            + ("/app2/paylasim.php"));
                    // The form body is encoded as ISO-8859-9, while the reply is decoded as UTF-8
                    // below.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "ISO-8859-9"));

                    // Firebase Performance's wrapper runs the request on the given client and
                    // records it.
                    HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();

                } catch (Exception e) {
                    // On failure inputStream stays null, so the read block below also throws and
                    // readPage stays null.
                    error = 1;
                }

                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // A newline is added after each line; it does not affect JSON parsing.
                        sb.append(line + "\n");
                    }
                    inputStream.close();
                    readPage = sb.toString();

                } catch (Exception e) {
                    error = 1;
                }

                /*
                    1: Gönderildi
                */

                try {

                    // The reply must be an array whose first object holds "sonuc" as a string. A
                    // JSONException leaves result null without setting error.
                    result = new JSONArray(readPage).getJSONObject(0).getString("sonuc");

                } catch (JSONException e) {

                }

            } catch (Exception e) {
                error = 1;
            }

            return result;
        }

        @Override
        public void onPostExecute(String s) {

            try {

                app.handleProgressDialog(0, "", false, this, 0);

                // For example, "1" selects case 1. A null s throws NumberFormatException, which
                // the catch turns into the error alert. Numbers other than 0, 1 and 2 match no
                // case and show nothing.
                int sonuc = Integer.valueOf(s);
                switch (sonuc) {
                    case 0:
                        app.showAlert(getResources().getString(R.string.duvar_yazi_hata), "", 2, 0, false);
                        break;
                    case 1:
                        app.showAlert(getResources().getString(R.string.duvar_yazi_gonderildi), "", 1, 0, false);

                        // The background grid has stayed open under the text dialog until now, so
                        // both are closed once the server accepts or refuses as a duplicate.
                        arkaplanayla.dismiss();
                        duvaryazi.dismiss();
                        break;
                    case 2:
                        app.showAlert(getResources().getString(R.string.zaten_duvar_yaziniz_var), "", 2, 0, false);

                        arkaplanayla.dismiss();
                        duvaryazi.dismiss();
                        break;
                }
            } catch (Exception e) {
                error = 1;
            }

            // This catches every failure path, including a null result, and shows one alert. error
            // is reset so the task's state is clean.
            if (error == 1) {
                app.showAlert(getResources().getString(R.string.hata_olustu_text_dene), "", 2, 0, false);
                error = 0;
            }

        }

    }

    /**
     * Supplies one grid cell per entry of backgrounds. getItem and getItemId return placeholders
     * because the grid click reads the position directly.
     */
    public class BackgroundAdapter extends BaseAdapter{

        public BackgroundAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return backgrounds.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // This reuses the wall row layout but fills only its image.
            View arkalar = inflater.inflate(R.layout.adapter_duvar, null);

            BackgroundHolder holder = new BackgroundHolder();

            holder.arkaplan = (ImageView) arkalar.findViewById(R.id.arkaduvar2);
            holder.arkaplan.setImageResource(getResources().getIdentifier(backgrounds.get(i), "drawable", getPackageName()));

            return arkalar;
        }
    }

    public static class BackgroundHolder{
        public ImageView arkaplan;
    }

    /**
     * Loads one page of wall messages for the current sira and appends it to the list on the UI
     * thread.
     */
    public class DuvarCek extends AsyncTask<String, Void, ArrayList> {

        public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        public int error = 0;
        /**
         * Total page count, taken from "toplamsayfa" of the last row parsed. It stays 0 for an
         * empty page, so sira < toplamsira fails and no further load starts from that page's
         * listener.
         */
        public int toplamsira = 0;
        /**
         * Each task keeps its own list, so it returns only its own page's rows.
         */
        private ArrayList<WallMessage> pageRows = new ArrayList<>();

        @Override
        public void onPreExecute() {

            app.handleProgressDialog(1, getResources().getString(R.string.duvar_yazisi_yukleniyor), false, this, 0);

        }

        @Override
        public ArrayList doInBackground(String... strings) {

            StrictMode.setThreadPolicy(policy);

            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("islem", "duvarcek"));
                nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(Duvar.this).username));
                String readPage = null;
                InputStream inputStream = null;

                try {

                    HttpClient httpclient = new DefaultHttpClient();
                    // The page number goes in the query string while the other fields go in the
                    // body. For example, sira 2 posts to /app2/paylasim.php?sira=2.
                    HttpPost httppost = new HttpPost(MainActivity.SITE_URL + ("/app2/paylasim.php?sira=" + sira));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                    HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();

                } catch (Exception e) {
                    error = 1;
                }

                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream, HTTP.UTF_8), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    inputStream.close();
                    readPage = sb.toString();

                } catch (Exception e) {
                    error = 1;
                }

                try {

                    JSONArray ja = new JSONArray(readPage);
                    int len = ja.length();

                    // The bound i <= len - 1 equals i < len, so an empty array adds no rows.
                    for (int i = 0; i <= len - 1; i++) {

                        WallMessage discover = new WallMessage();
                        JSONObject jo = ja.getJSONObject(i);
                        discover.setSender(jo.getString("gonderen"));
                        // The background name from the reply becomes a drawable id here; an
                        // unknown name gives 0.
                        discover.setBackground(getResources().getIdentifier(jo.getString("arkaplan"), "drawable", getPackageName()));
                        discover.setMessage(jo.getString("mesaj"));
                        discover.setDate(jo.getString("tarihtam"));
                        toplamsira = Integer.valueOf(jo.getString("toplamsayfa"));
                        // Rows are added only when complete, so a JSONException partway through
                        // keeps the rows parsed before it.
                        pageRows.add(discover);
                    }

                } catch (JSONException e) {

                }

            } catch (Exception e) {
                error = 1;
            }

            // Rows of this page are returned and appended to the shared messages list on the UI
            // thread, so each new page adds below the pages already loaded.
            return pageRows;
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {

            // Cleared before anything that can throw, so a failed page does not block later scroll
            // loads.
            yukleniyor = false;

            try {

                // arrayList is never null because doInBackground always returns its pageRows.
                messages.addAll(arrayList);

                app.handleProgressDialog(0, "", false, this, 0);

                // This checks the whole list, not this page. Only a wall with no rows at all shows
                // the empty alert; an empty later page just refreshes.
                if (messages.size() < 1) {
                    app.showAlert(getResources().getString(R.string.no_text), "Tamam", 2, 0, false);
                } else {

                    // Listedeki gönderileri Adlandirdigimiz Adapter İçerisine PUTLADIK.
                    if(sira == 1) {
                        // Adapteri Set Et, Listede Gösterilecek.
                        duvar_liste.setAdapter(duvarcek);
                    } else {
                        // Adapteri yeniden set etmeden listeyi guncelliyoruz.
                        duvarcek.notifyDataSetChanged();
                    }

                    // A new listener replaces the old one after every page. It reads the
                    // toplamsira of the task that created it.
                    duvar_liste.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int i) {

                        }

                        @Override
                        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                            // i is the first visible position and i1 the visible count. For
                            // example, 15 + 6 = 21 equals 21 loaded rows, so the last row is
                            // visible.
                            int loadMore = i + i1;

                            if (loadMore == messages.size()) {

                                // For example, with toplamsira 3, loads run for sira 2 and 3.
                                // After that 3 < 3 is false and paging stops.
                                if (!yukleniyor && sira < toplamsira) {
                                    yukleniyor = true;
                                    sira = sira + 1;
                                    new DuvarCek().execute();
                                }

                            }

                        }
                    });
                }
            } catch (Exception e) {
                error = 1;
            }

            if (error == 1) {
               app.showAlert(getResources().getString(R.string.error_occurence_please_try_again), "", 2, 0, false);
               error = 0;
            }

        }
    }

    public static class MessageHolder{
        public ImageView arkaplanduvar;
        public TextView mesajduvar;
    }

    /**
     * Renders messages in list order, drawing each row's background image and text. getItem and
     * getItemId both return the position itself.
     */
    public class MessageAdapter extends BaseAdapter  {

        public MessageAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup){

            View adapterli = inflater.inflate(R.layout.adapter_duvar, null);

            // The cast relies on messages holding only WallMessage objects.
            WallMessage discovered = (WallMessage) messages.get(i);

            MessageHolder holder = new MessageHolder();

            holder.arkaplanduvar = (ImageView) adapterli.findViewById(R.id.arkaduvar2);
            holder.mesajduvar = (TextView) adapterli.findViewById(R.id.mesajduvar);

            holder.arkaplanduvar.setImageResource(discovered.getBackground());
            holder.mesajduvar.setText(discovered.getMessage());

            // The font is applied on every call because each row view is freshly inflated.
            app.applySegoeFont(holder.mesajduvar);

            return adapterli;
        }

    }

    /**
     * One parsed wall row. background holds the resolved drawable id, not the name sent by the
     * server.
     */
    public class WallMessage {

        public String date; // Tarih ve zaman
        public String sender; // Paylaşımı yapan kişinin kullanıcı adı
        public int background; // Arkaplan resmi ID si
        public String message; // Kullanıcının yazdığı mesaj

        public int getBackground() {
            return background;
        }

        public String getMessage() {
            return message;
        }

        public void setBackground(int id) {
            background = id;
        }

        public void setSender(String s) {
            sender = s;
        }

        public void setMessage(String m) {
            message = m;
        }

        public void setDate(String d) {
            date = d;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ozel__fal, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item shows a fixed informational text through app.showAlert; no
            // dialog-specific buttons are passed.
            app.showAlert("\u00c4\u00b0\u00c3\u00a7indekileri Derya Abla'n\u00c4\u00b1n duvar\u00c4\u00b1na yaz, y\u00c3\u00bczbinlerce insan okusun.\n Duvar yaz\u00c4\u00b1lar\u00c4\u00b1n\u00c4\u00b1z onayland\u00c4\u00b1ktan sonra 1 g\u00c3\u00bcn boyunca duvarda as\u00c4\u00b1l\u00c4\u00b1 durmaktad\u00c4\u00b1r. 1 g\u00c3\u00bcn i\u00c3\u00a7inde s\u00c4\u00b1rayla \u00c3\u009cst s\u00c4\u00b1ralara do\u00c4\u009fru y\u00c3\u00bckselmektedir. Herkesin yazd\u00c4\u00b1klar\u00c4\u00b1n\u00c4\u00b1n okunmas\u00c4\u00b1 i\u00c3\u00a7in sistem b\u00c3\u00b6yledir.", "", 1, 0, false);
        }

        // The superclass result is returned for every item, including the settings item handled
        // above.
        return super.onOptionsItemSelected(item);
    }
}
