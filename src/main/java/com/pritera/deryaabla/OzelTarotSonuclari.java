/*
 * Shows the signed-in user's special tarot readings, fetched from the server, in a list. When
 * ConnectionChecker status is 1, onCreate starts FalSonuclariAsync. That task shows the loading
 * dialog, posts the username to the site and parses the returned JSON array into TarotResult
 * objects. It appends them to the shared results list, then attaches ResultAdapter to the ListView
 * on the main thread. The adapter reads that same list for every row, and each row's delete button
 * drops its entry after sending a delete request through PaylasimPopMenuAsync. The task sets
 * errorFlag and hasResults, and onPostExecute reads them to choose between a no-connection toast,
 * a "no results" dialog or neither.
 */
package com.pritera.deryaabla;

import ZalsaBex.PaylasimPopMenuAsync;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fallar.OzelTarotFali;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.TextArcClass;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.TarotResult;

public class OzelTarotSonuclari extends AppCompatActivity {//aktivite sınıfından türemiş ozel tarot sonuclari
    /**
     * Its status must equal 1 before results are fetched, before a delete is sent, and for
     * onPostExecute to do anything at all.
     */
    public ConnectionChecker session;
    public ListView resultList;
    /**
     * Captured in onCreate and read by the adapter only through the static getInflater helper at
     * the end of the class.
     */
    public LayoutInflater inflater;
    public Tracker analyticsTracker;
    /**
     * Set true only when the parsed JSON array has at least one element. It keeps its default
     * false if the response never parses as an array.
     */
    public boolean hasResults;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute. It is never shown while onCreate is
     * still running.
     */
    public ProgressDialog loadingDialog;
    public AppHelper utils;
    /**
     * The adapter is attached only after the task returns, so every row it draws comes from
     * entries added during parsing.
     */
    public ArrayList<TarotResult> results;//adapterla doldurulacak sonuclari ekleyecegimiz dizi liste
    /**
     * Scratch reference for the entry being parsed. A new TarotResult is made for each JSON
     * element, so entries in results are distinct objects.
     */
    public TarotResult currentResult;
    /**
     * Built once and applied in doInBackground to the worker thread that runs the network call.
     */
    public StrictMode.ThreadPolicy threadPolicy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Starts at 0 and is only ever set to 1 in this class: on a failed request, a failed read, or
     * a failure while binding the list.
     */
    public int errorFlag = 0;

    /**
     * Caches the views of one row layout. It is stored as the row's tag so that a recycled row
     * skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView falSonuc1, falSonuc2, falSonuc3, falSonuc4,
                acilim, niyet,
                okunusmusmu, ekbilgi, bilgiler,
                bakanfalci, falturutext, couponCodeTxt;
        public Button silbuton;
        public RelativeLayout tileBackground, relativeCouponCode;
        public FrameLayout arcRelative;
        public ImageView kart1Resim, kart2Resim, kart3Resim, kart4Resim, falciResim, falciFotoResim, badgeImage, couponImageView;
        public Button sorunBildirTarot;
        public LinearLayout linearOzelTarot;
        public ImageView newYearIceImg1, newYearTreeImg1;

    }

    //tum ekrani olusturacak metod cagrilir
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_ozel_tarot_sonuclari);//ekranın layoutu gosterilir
        // The cast requires the application class to be AnalyticsApplication; any other class
        // throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        analyticsTracker = application.getTracker();
        analyticsTracker.setScreenName(getResources().getString(R.string.title_activity_ozel_tarot_sonuclari));
        // The screen name is set on the tracker first, so this screen-view hit carries it.
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        session = new ConnectionChecker(this);
        utils = new AppHelper(this);
        results = new ArrayList<TarotResult>();//her bir kaydı tutacak dizimiz, onu en yukarda tanimladik
        resultList = (ListView) findViewById(R.id.listView);//surtundurulecek alan burasidir.en basta listeyi olusturup buradan ulasarak listedekilere ulasabilecegiz
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created here but shown only by FalSonuclariAsync.onPreExecute.
        loadingDialog = new ProgressDialog(this);//tum uzeri kapatmayacak yukleniyor yazisi icin
        loadingDialog.setMessage(getResources().getString(R.string.ot_a4));//bu loading penceresi yuklenme esnasindaki yuklenme penceresinde yazacak yazidir
        // Back dismisses the dialog but does not cancel the running task, whose results still
        // arrive in onPostExecute.
        loadingDialog.setCancelable(true);
        //internet baglantisi varsa sonuclar cekilir, yoksa uyari gosterilir
        if (session.status == 1) {
            // The fetch runs once per onCreate. With no connection, a dialog is shown and the list
            // stays without an adapter.
            new FalSonuclariAsync().execute();
        } else utils.showNoInternetDialog(this);
        //burada bildirimi iptal edecek metodu yazariz
        try {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears any shown notification posted with id 33. The try keeps a failure here from
            // stopping the rest of the setup.
            mNotifyMgr.cancel(33);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.ozel_tarot_sonuclari_title));

    }

    //menu icindeki acilir pencere metodu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // bunu eklersek otomatik olarak sag ustte 3 tane nokta üst menu cikar
        getMenuInflater().inflate(R.menu.menu_ozel__fal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menuden herhangi birine tıklanınca buraya gelir
        int id = item.getItemId();
        // The settings item only shows a message through AppHelper.showMessage with type 1. Every
        // item then falls through to super.
        if (id == R.id.action_settings) {
            utils.showMessage(getResources().getString(R.string.ozeltarot_ulasmadiysa), "", 1);
        }
        return super.onOptionsItemSelected(item);
    }

    //listedeki adapter sınıfı
    public class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The adapter holds no copy of its own, so removing from results and calling
            // notifyDataSetChanged shrinks the list right away.
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; entries carry their server id separately, via
            // getId.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TarotResult entry = results.get(position);//listedeki her bir elemani alacak nesne
            ViewHolder holder;//listedeki her bir eleman icine cinlenirken kullanacagimiz eleman
            // With no recycled view, the row layout is inflated. Because the root is null, layout
            // parameters from the XML root are not applied.
            if (convertView == null) {
                convertView = getInflater(OzelTarotSonuclari.this).inflate(R.layout.adapter_ozeltarotfalisonuclari, null);
                holder = new ViewHolder();
                holder.linearOzelTarot = (LinearLayout) convertView.findViewById(R.id.linearOzelTarot);
                holder.okunusmusmu = (TextView) convertView.findViewById(R.id.okunmusmu);
                holder.ekbilgi = (TextView) convertView.findViewById(R.id.ekbilgi);
                holder.bilgiler = (TextView) convertView.findViewById(R.id.bilgiler);
                holder.acilim = (TextView) convertView.findViewById(R.id.acilim);
                holder.niyet = (TextView) convertView.findViewById(R.id.niyet);
                holder.bakanfalci = (TextView) convertView.findViewById(R.id.bakanfalci);
                holder.silbuton = (Button) convertView.findViewById(R.id.silbuton);
                holder.kart1Resim = (ImageView) convertView.findViewById(R.id.resim1);
                holder.kart2Resim = (ImageView) convertView.findViewById(R.id.resim2);
                holder.kart3Resim = (ImageView) convertView.findViewById(R.id.resim3);
                holder.kart4Resim = (ImageView) convertView.findViewById(R.id.resim4);
                // yeni yil resimleri
                holder.newYearIceImg1 = (ImageView) convertView.findViewById(R.id.new_year_ice_img);
                holder.newYearTreeImg1 = (ImageView) convertView.findViewById(R.id.newYearTree);

                holder.falSonuc1 = (TextView) convertView.findViewById(R.id.falsonuc1);
                holder.falSonuc2 = (TextView) convertView.findViewById(R.id.falsonuc2);
                holder.falSonuc3 = (TextView) convertView.findViewById(R.id.falsonuc3);
                holder.falSonuc4 = (TextView) convertView.findViewById(R.id.falsonuc4);
                holder.sorunBildirTarot = (Button) convertView.findViewById(R.id.sorunbildirtarot);
                holder.tileBackground = (RelativeLayout) convertView.findViewById(R.id.tileBackground);
                holder.arcRelative = (FrameLayout) convertView.findViewById(R.id.arcRelative);
                holder.falciFotoResim = (ImageView) convertView.findViewById(R.id.frame_falci_photo);
                holder.falciResim = (ImageView) convertView.findViewById(R.id.falciresim);
                holder.badgeImage = (ImageView) convertView.findViewById(R.id.badgeImage);
                holder.falturutext = (TextView) convertView.findViewById(R.id.fal_turu_text);
                holder.relativeCouponCode = (RelativeLayout) convertView.findViewById(R.id.relative_coupon_code);
                holder.couponImageView = (ImageView) convertView.findViewById(R.id.coupon_code_img);
                holder.couponCodeTxt = (TextView) convertView.findViewById(R.id.coupon_code_txt_view);

                // Tagging the row lets a later call take the else branch and reuse these lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is set again on each call, because a recycled row still shows the values
            // of the entry it held before.
            holder.okunusmusmu.setText(entry.getOkunma());
            holder.acilim.setText(entry.getAcilim());
            holder.bilgiler.setText(entry.getBilgiler());
            holder.ekbilgi.setText(entry.getTarih());
            holder.niyet.setText(entry.getNiyet());
            holder.bakanfalci.setText(entry.getBakanFalci());
            holder.falturutext.setText(getResources().getString(R.string.special_tarot_fortune_type));
            holder.falturutext.setVisibility(View.VISIBLE);
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.falciFotoResim.setVisibility(View.VISIBLE);
            // The coupon block is visible only when the parsed couponCode was non-empty. For
            // example, couponCode "" gives GONE.
            holder.relativeCouponCode.setVisibility(entry.hasCoupon() ? View.VISIBLE : View.GONE);
            holder.couponCodeTxt.setText(entry.getCouponCode());
            // arc relative setting
            holder.arcRelative.setVisibility(View.VISIBLE);
            // Each bind adds exactly one new arc view. Clearing first stops a recycled row from
            // stacking arcs from earlier binds.
            holder.arcRelative.removeAllViews();

            holder.arcRelative.invalidate();
            // bilgilerin ilk kelimesi yay seklinde yazilir
            TextArcClass textArc = new TextArcClass(OzelTarotSonuclari.this);
            textArc.setText("");
            // The arc shows only the text before the first space of bilgiler, so "a b c" gives
            // "a". With no space, the whole of bilgiler is shown.
            int bosluk = entry.getBilgiler().indexOf(" ");
            textArc.setText(bosluk < 0 ? entry.getBilgiler() : entry.getBilgiler().substring(0, bosluk));
            // Radius 85 with the center angle at -90 places the text along the top of the arc.
            textArc.setRadius(85);
            textArc.setCenterAngle(-90);
            textArc.setTextSize(22);
            textArc.setTextColor(getResources().getColor(R.color.textview_arc_color));
            textArc.invalidate();
            textArc.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The width and height of 85 are raw pixels, not dp, and they override the
            // WRAP_CONTENT values just set.
            textArc.getLayoutParams().width = 85;
            textArc.getLayoutParams().height = 85;
            holder.arcRelative.addView(textArc);
            // Any non-empty "yeniyil" preference selects the alternate badge path. The same test
            // drives the styling near the end of getView.
            if (!utils.getPrefOrEmpty("yeniyil").equals("")) {
                // MemoryPolicy.NO_CACHE makes Picasso skip its memory cache for this request, so
                // the badge is fetched again on each bind.
                Picasso.get().load(MainActivity.SITE_URL + getResources().getString(R.string.new_year_fortune_result_badge_path)).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.badgeImage);

            } else {
                Picasso.get().load(MainActivity.SITE_URL + getResources().getString(R.string.fortune_result_badge_path)).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.badgeImage);

            }
            // The same photo is loaded into two image views. Any exception raised while building
            // either request is logged, and the row still binds.
            try {
                Picasso.get().load(entry.getFalciFoto()).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.falciFotoResim);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Picasso.get().load(entry.getFalciFoto()).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.falciResim);
            } catch (Exception e) {
                e.printStackTrace();
            }
            View.OnClickListener falListenerGit = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry's server id is formatted into the snc_c_12 message, so the user
                    // sees which reading the message refers to.
                    utils.showMessage(String.format(getResources().getString(R.string.snc_c_12), entry.getId()), "", 1);
                }
            };
            holder.sorunBildirTarot.setOnClickListener(falListenerGit);


            View.OnClickListener falSilListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion asks for confirmation first. The negative button has no listener,
                    // so it only closes the dialog.
                    AlertDialog.Builder pencere = new AlertDialog.Builder(OzelTarotSonuclari.this);
                    pencere.setTitle(getResources().getString(R.string.snc_c_11));

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The connection status is checked when the user confirms, not when
                            // the row was bound.
                            if (session.status == 1) {
                                // The delete request is fired without waiting for its outcome, and
                                // the row is removed locally at once.
                                new PaylasimPopMenuAsync(OzelTarotSonuclari.this, null).execute("ozeltarotsil", "1", entry.getId(), "ozeltarot", "");
                                // position is the final value captured when this row was last
                                // bound, and it is used as the index into results.
                                results.remove(position);
                                notifyDataSetChanged();

                            } else
                                Toast.makeText(OzelTarotSonuclari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                        }
                    };

                    pencere.setNegativeButton(getResources().getString(R.string.no_string), null);
                    pencere.setPositiveButton("Evet", dialogClickListener);
                    pencere.create().show();
                }
            };
            holder.silbuton.setOnClickListener(falSilListener);

            // Applied on every bind. A recycled row keeps its font either way, but fresh rows need
            // it.
            utils.applySegoeFont(holder.falSonuc1, holder.falSonuc2, holder.falSonuc3, holder.falSonuc4, holder.bilgiler, holder.niyet, holder.okunusmusmu, holder.ekbilgi);
            // Each card box shows the card name, a newline, then its reading. For example, name
            // "A" and reading "B" give "A\nB".
            holder.falSonuc1.setText(entry.getKart1Ad() + "\n" + entry.getKart1Sonuc());
            holder.falSonuc2.setText(entry.getKart2Ad() + "\n" + entry.getKart2Sonuc());
            holder.falSonuc3.setText(entry.getKart3Ad() + "\n" + entry.getKart3Sonuc());
            holder.falSonuc4.setText(entry.getKart4Ad() + "\n" + entry.getKart4Sonuc());
            // The card image URL is SITE_URL + "/resimler/tarot_kart/" + card value + ".jpg", so
            // card value 12 loads .../resimler/tarot_kart/12.jpg. Unlike the badge, these loads
            // use Picasso's default caching.
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/tarot_kart/" + entry.getKart1() + ".jpg").error(R.drawable.tarot_cover).placeholder(R.drawable.tarot_cover).into(holder.kart1Resim);
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/tarot_kart/" + entry.getKart2() + ".jpg").error(R.drawable.tarot_cover).placeholder(R.drawable.tarot_cover).into(holder.kart2Resim);
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/tarot_kart/" + entry.getKart3() + ".jpg").error(R.drawable.tarot_cover).placeholder(R.drawable.tarot_cover).into(holder.kart3Resim);
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/tarot_kart/" + entry.getKart4() + ".jpg").error(R.drawable.tarot_cover).placeholder(R.drawable.tarot_cover).into(holder.kart4Resim);
            // When the "yeniyil" preference is non-empty, the row switches to the alternate
            // background, shows the two extra images and turns the texts white.
            if (!utils.getPrefOrEmpty("yeniyil").equals("")) {
                holder.linearOzelTarot.setBackground(getResources().getDrawable(R.drawable.yeni_yil_ozel_fal_sonuc_bg));
                // R.color.white is a resource id, not a color. Each setTextColor call resolves it
                // through getColor.
                int white = R.color.white;
                holder.newYearIceImg1.setVisibility(View.VISIBLE);
                holder.newYearTreeImg1.setVisibility(View.VISIBLE);
                holder.ekbilgi.setTextColor(getResources().getColor(white));
                holder.bilgiler.setTextColor(getResources().getColor(white));
                holder.niyet.setTextColor(getResources().getColor(white));
                holder.acilim.setTextColor(getResources().getColor(white));
                holder.falturutext.setTextColor(getResources().getColor(white));
                holder.bakanfalci.setTextColor(getResources().getColor(white));
                holder.falSonuc1.setTextColor(getResources().getColor(white));
                holder.falSonuc2.setTextColor(getResources().getColor(white));
                holder.falSonuc3.setTextColor(getResources().getColor(white));
                holder.falSonuc4.setTextColor(getResources().getColor(white));

            }
            return convertView;
        }

    }


    //sunucudan ozel tarot sonuclarini ceken asenkron gorev
    public class FalSonuclariAsync extends AsyncTask<String, Void, ArrayList<TarotResult>> {//burada hem verileri arkaplanda aliyoruz hem de verileri ayristiriyoruz

        @Override
        public ArrayList<TarotResult> doInBackground(String... params) {//verileri burada arkaplandan cekecegiz
            // If the request or the read fails, errorFlag is set to 1 and the screen shows the
            // no-connection message instead of the "no results" dialog.
            InputStream is = null;
            String result = "";
            try {
                // Applies the permissive policy to this worker thread before any network call.
                StrictMode.setThreadPolicy(threadPolicy);
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The username from UserInfo is the only user-specific value sent. The server
                // selects readings by it, with islem set to "ozelfalsonuclari".
                String kullaniciAdi = new UserInfo(OzelTarotSonuclari.this).username;
                nameValuePairs.add(new BasicNameValuePair("kullaniciadi", kullaniciAdi));
                nameValuePairs.add(new BasicNameValuePair("islem", "ozelfalsonuclari"));
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(MainActivity.SITE_URL + "/app2/ozeltarotsonuclari.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // FirebasePerfHttpClient.execute runs the request through the given client and
                // records it for Firebase Performance Monitoring.
                HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
                // If this block fails, is stays null, so the read below also fails and result
                // remains "".
                errorFlag = 1;
            }
            //convert response to string
            try {
                // The body is decoded as ISO-8859-9. The 8 is the reader's buffer size in
                // characters.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-9"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with "\n". The trailing newline is harmless, because the
                    // JSON parser skips whitespace.
                    sb.append(line + "\n");
                }
                is.close();
                // On any failure result stays "". new JSONArray("") then throws, no entries are
                // added, and hasResults keeps its earlier value.
                result = sb.toString();
            } catch (Exception e) {
                errorFlag = 1;
            }
            final String TAROT_OKUNMAMIS = getResources().getString(R.string.ot_a2);
            // These are JSON key names, apart from KULLANILDI, which is the okunma value meaning
            // the reading was read.
            String FALCI_FOTOGRAF = "falciFoto",
                    FALCI = "rumuz",
                    BILGILER = "bilgiler", KULLANILDI = "1", ID = "id";
            try {
                JSONArray jArray = new JSONArray(result);
                // An empty array "[]" sets hasResults false, which makes onPostExecute show the
                // no-results dialog.
                if (jArray.length() < 1) hasResults = false;
                else hasResults = true;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    currentResult = new TarotResult();
                    // acilim values "1" to "5" map to the strings otf_n_2 to otf_n_6. Any other
                    // value leaves the entry's acilim unset.
                    String acilim = json_data.getString("acilim"), MAX_ACILIM = "5";
                    if (acilim.equals("1"))
                        currentResult.setAcilim(getResources().getString(R.string.otf_n_2));
                    else if (acilim.equals("2"))
                        currentResult.setAcilim(getResources().getString(R.string.otf_n_3));
                    else if (acilim.equals("3"))
                        currentResult.setAcilim(getResources().getString(R.string.otf_n_4));
                    else if (acilim.equals("4"))
                        currentResult.setAcilim(getResources().getString(R.string.otf_n_5));
                    else if (acilim.equals(MAX_ACILIM))
                        currentResult.setAcilim(getResources().getString(R.string.otf_n_6));

                    // falciFoto is optional. A missing key is swallowed, and the adapter's photo
                    // load gets whatever the entry holds.
                    try {
                        currentResult.setFalciFoto(json_data.getString(FALCI_FOTOGRAF));
                    } catch (Exception p) {

                    }
                    try {
                        // A missing rumuz key is also tolerated. Otherwise the text reads "Bakan:
                        // " plus the value, so rumuz "X" gives "Bakan: X".
                        currentResult.setBakanFalci("Bakan: " + json_data.getString(FALCI));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // From here on, keys are required. A missing one throws JSONException, which
                    // is caught outside the loop, so parsing stops. For example, if the third
                    // element lacks "tarih", only the first two entries are kept.
                    currentResult.setBilgiler(json_data.getString(BILGILER));
                    currentResult.setId(json_data.getString(ID));
                    // bakilma "0" replaces only the first card's reading with the ot_a3 text.
                    // Cards 2 to 4 always take the server values.
                    if (json_data.getString("bakilma").equals("0"))
                        currentResult.setKart1Sonuc(getResources().getString(R.string.ot_a3));
                    else currentResult.setKart1Sonuc(json_data.getString("kart1sonuc"));
                    currentResult.setKart1(json_data.getString("kart1"));
                    currentResult.setKart1Ad(json_data.getString("kart1ad"));
                    currentResult.setKart2(json_data.getString("kart2"));
                    currentResult.setKart2Ad(json_data.getString("kart2ad"));
                    currentResult.setKart2Sonuc(json_data.getString("kart2sonuc"));
                    currentResult.setKart3(json_data.getString("kart3"));
                    currentResult.setKart3Ad(json_data.getString("kart3ad"));
                    currentResult.setKart3Sonuc(json_data.getString("kart3sonuc"));
                    currentResult.setKart4(json_data.getString("kart4"));
                    currentResult.setKart4Ad(json_data.getString("kart4ad"));
                    currentResult.setKart4Sonuc(json_data.getString("kart4sonuc"));
                    currentResult.setNiyet(json_data.getString("niyet"));
                    currentResult.setTarih(json_data.getString("tarih"));
                    currentResult.setCouponCode(json_data.getString("couponCode"));
                    currentResult.setCouponRate(json_data.getString("couponRate"));
                    // hasCoupon is derived here, and the adapter uses it to show or hide the
                    // coupon block.
                    if (json_data.getString("couponCode").isEmpty())
                        currentResult.setHasCoupon(false);
                    else currentResult.setHasCoupon(true);
                    currentResult.setCouponDescription(json_data.getString("couponDescription"));
                    // okunma "1" gives an empty read-status label. Any other value gives the
                    // unread label and sets the "ozelkahve" preference to false.
                    if (json_data.getString("okunma").equals(KULLANILDI))
                        currentResult.setOkunma("");
                    else {
                        currentResult.setOkunma(TAROT_OKUNMAMIS);
                        utils.setBooleanPref("ozelkahve", false);
                    }
                    // Entries go straight into the shared results field, which the adapter later
                    // reads.
                    results.add(currentResult);
                }
            } catch (JSONException e) {
            } catch (Exception r) {
            }
            // This returns the field itself. onPostExecute ignores its parameter and reads the
            // fields directly.
            return results;
        }

        @Override
        public void onPostExecute(ArrayList<TarotResult> result1) {//verileri buradan bandiracagiz
            // The status is checked again here, so with no connection at this point the dialog is
            // not dismissed and no adapter is set.
            if (session.status == 1) {
                try {
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();

                    // errorFlag takes precedence. A failed request shows only the toast, even if
                    // hasResults was true from before.
                    if (errorFlag == 1) Toast.makeText(OzelTarotSonuclari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                    else if (!hasResults) {
                        AlertDialog.Builder r = new AlertDialog.Builder(OzelTarotSonuclari.this);
                        r.setTitle(getResources().getString(R.string.ofs_9));
                        r.setMessage(getResources().getString(R.string.ot_a_1));
                        // Yes opens the special tarot reading screen. No closes this screen.
                        r.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent ozelFalIndex = new Intent(OzelTarotSonuclari.this, OzelTarotFali.class);
                                startActivity(ozelFalIndex);
                            }
                        });
                        r.setNegativeButton(getResources().getString(R.string.no_string), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        r.create().show();
                    }
                    // The adapter is attached on every path that gets here, including after an
                    // error, so any entries parsed before a failure are still shown.
                    resultList.setAdapter(new ResultAdapter());
                } catch (Exception e) {
                    // A failure while dismissing or binding only sets the flag. Nothing in this
                    // class reads it again after this point.
                    errorFlag = 1;
                }
            }
        }

        //islem baslamadan once yukleniyor penceresi gosterilir
        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up while the request
            // is made.
            loadingDialog.show();
        }


    }

    /**
     * Returns the inflater stored in onCreate. It is static so the adapter can take it from any
     * OzelTarotSonuclari instance passed in.
     */
    public static LayoutInflater getInflater(OzelTarotSonuclari activity) {
        return activity.inflater;
    }

}
