/*
 * Shows a three-column grid of fortune tellers fetched from the server for the reading type given
 * in the "kimlik" extra, and hands the chosen one back to the caller with setResult and finish.
 * onCreate starts FalciListeCek. Its doInBackground posts a form request and parses the JSON array
 * into Fortuneteller objects in allFortunes. Its onPostExecute then attaches FortuneAdapter and
 * fills favoriteFortunes. The adapter always reads shownFortunes, which the favorites toggle
 * points at either allFortunes or favoriteFortunes, so the task, the toggle and the favorite-icon
 * handler all work on the same list objects. Items with a short note get a TooltipCountdown that
 * shows the note, and confetti may play once per preference flag when "yeniyil" is set.
 */
package com.pritera.deryaabla;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import fallar.Canli_Fal;
import fallar.Sesli_Ozel_Fal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.DaireImage;

import unnamed.AdHelper;
import unnamed.AppHelper;
import unnamed.Fortuneteller;
import unnamed.ServerRequest;
import unnamed.ScreenSetup;
import unnamed.UserInfo;

public class FalciSec extends AppCompatActivity
{

    public RecyclerView recyclerView;
    public FalciSec.FortuneAdapter adapter;
    public LayoutInflater inflater;
    public AppHelper appHelper;
    /**
     * Appended to by FalciListeCek, one entry per fully parsed JSON element, in server order.
     */
    public ArrayList<Fortuneteller> allFortunes = new ArrayList<>();
    /**
     * Built by collectFavorites after loading, then kept in step by the favorite-icon handler in
     * onBindViewHolder.
     */
    public ArrayList<Fortuneteller> favoriteFortunes = new ArrayList<>();
    /**
     * After loading this is one of the two lists above, not a copy, so any change to them reaches
     * the grid on the next notifyDataSetChanged.
     */
    public ArrayList<Fortuneteller> shownFortunes = new ArrayList<>();

    public LinearLayout linearLayout;

    /**
     * Reading type from the "kimlik" extra, sent to the server as tip; the values compared in this
     * file are ozelfal, canlifal and seslifal.
     */
    public String type = "";

    public NestedScrollView scrollView;
    public GridLayoutManager layoutManager;
    public int pageIndex;
    public RelativeLayout topLayout;

    /**
     * Sent as the mesgulolduguhalde extra when an item is picked directly; the confirmation-dialog
     * path sends "1" instead.
     */
    public String busyState = "0";
    /**
     * False shows every teller; true shows only favorites; flipped by toggleFavoritesFilter.
     */
    public boolean favoritesOnly = false;
    public TextView favToggleText;

    /**
     * Gets one entry per parsed item, in parse order, alongside the same colour that is stored on
     * the Fortuneteller itself.
     */
    public ArrayList<Integer> statusColors = new ArrayList<>();
    public ArrayList<Integer> statusVisibilities = new ArrayList<>();

    /**
     * Prefixed to each parsed item's credit label in doInBackground.
     */
    public String currencyName;

    public KonfettiView confettiView;
    public AdHelper adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_falcilar);

        appHelper = new AppHelper(FalciSec.this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        topLayout = findViewById(R.id.topRelativeLayout);

        recyclerView = findViewById(R.id.falciListeGrid);
        linearLayout = findViewById(R.id.linearLy);
        scrollView = findViewById(R.id.nestedScrollView);

        // Three cards per row.
        layoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(layoutManager);
        confettiView = findViewById(R.id.viewKonfetti);

        adHelper = new AdHelper(FalciSec.this, getApplicationContext());
        adHelper.load();

        // doInBackground reads this extra again for each item, and the type comparisons below call
        // equals on it directly.
        type = getIntent().getStringExtra("kimlik");

        favToggleText = findViewById(R.id.favgostertext);
        // Stays hidden until onPostExecute has created the adapter, because toggleFavoritesFilter
        // calls adapter.notifyDataSetChanged.
        favToggleText.setVisibility(View.INVISIBLE);
        favToggleText.setOnClickListener(view -> toggleFavoritesFilter(view));

        /*
         * Falcilari Al
         * */
        new FalciListeCek().execute();

        //Yeni yil
        if (!appHelper.getPrefOrEmpty("yeniyil").equals("")) {
            // Each branch writes its preference flag to "1" before launching, so confetti plays at
            // most once per flag even if the launch throws. For ozelfal, newYearFalRain is used
            // when the yeniyilfali extra is non-empty and ozelFalRain when the extra is absent; a
            // present but empty extra shows nothing. canlifal uses canliFalRain, and other types
            // show nothing.
            if (type.equals("ozelfal")) {
                if (getIntent().hasExtra("yeniyilfali")) {
                    if (!getIntent().getStringExtra("yeniyilfali").equals("")) {
                        if (!appHelper.getPrefOrEmpty("newYearFalRain").equals("1")) {
                            appHelper.putStringPref("newYearFalRain", "1");
                            try {
                                launchConfetti();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (!appHelper.getPrefOrEmpty("ozelFalRain").equals("1")) {
                        appHelper.putStringPref("ozelFalRain", "1");
                        try {
                            launchConfetti();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (type.equals("canlifal")) {
                if (!appHelper.getPrefOrEmpty("canliFalRain").equals("1")) {
                    appHelper.putStringPref("canliFalRain", "1");
                    try {
                        launchConfetti();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        new ScreenSetup();
        appHelper.waitForLayout(this, "falcisec", topLayout);

    }


    /**
     * Flips the filter and repoints shownFortunes. The label then names the view that the next
     * click switches to. Example: on the first click favoritesOnly becomes true, the label shows
     * the all-tellers string and the grid shows favoriteFortunes; if that list is empty, a toast
     * appears but the switch still happens.
     */
    private void toggleFavoritesFilter(View v)
    {
        favoritesOnly = !favoritesOnly;

        if (favoritesOnly)
        {

            favToggleText.setText(getResources().getString(R.string.tum_falcilari_goster));

            if(!(favoriteFortunes.size() >= 1))
            {
                Toast.makeText(FalciSec.this, getResources().getString(R.string.hic_fav_falci), Toast.LENGTH_LONG).show();
            }
            // This assigns the same list object, so later removals from favoriteFortunes take
            // cards straight out of the visible grid.
            shownFortunes = favoriteFortunes;

        }
        else
        {
            favToggleText.setText(getResources().getString(R.string.just_show_fav_falci));
            shownFortunes = allFortunes;

        }

        // Needed because the adapter reads shownFortunes by position and size on every bind.
        adapter.notifyDataSetChanged();

    }


    /**
     * Loads the list on a worker thread. The returned list is the allFortunes field itself, and
     * onPostExecute reads the fields rather than its argument.
     */
    public class FalciListeCek extends AsyncTask<String, Void, ArrayList> {

        /**
         * Set to 1 when the request, the read or item parsing fails; onPostExecute only resets it
         * to 0.
         */
        public int errorState = 0;
        public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        @Override
        public void onPreExecute() {
            // The dialog shown here before the request is closed again at the start of
            // onPostExecute.
            appHelper.handleProgressDialog(1, getResources().getString(R.string.yorumcular_ykleniyor), false, this, 0);
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {
            try
            {
                pageIndex = 0;
                appHelper.handleProgressDialog(0, "", false, this, 0);
                // Always starts with every teller, whatever favoritesOnly holds.
                shownFortunes = allFortunes;
                // The adapter is created only here, so list clicks and the favorites toggle depend
                // on the first load having finished.
                adapter = new FalciSec.FortuneAdapter();
                recyclerView.setAdapter(adapter);
                favToggleText.setVisibility(View.VISIBLE);

                // Fills favoriteFortunes from the isFavorite flags that were set while parsing.
                collectFavorites();

            } catch (Exception e) {
                errorState = 1;
            }

            if (errorState == 1) {
                errorState = 0;
            }
        }

        @Override
        public ArrayList doInBackground(String... strings) {

            StrictMode.setThreadPolicy(threadPolicy);

            try {
                // Form fields: islem selects the server operation and tip carries the reading
                // type, plus cihaz fixed at "0" and kullanici from UserInfo.
                ArrayList cp = new ArrayList<>();
                cp.add(new BasicNameValuePair("islem", "falcilar3"));
                cp.add(new BasicNameValuePair("tip", type)); //Hangi fal

                cp.add(new BasicNameValuePair("cihaz", "0"));
                cp.add(new BasicNameValuePair("kullanici", new UserInfo(FalciSec.this).username));

                String gelen = null;
                InputStream gelendatabinary = null;

                HttpURLConnection connection;

                URL url = null;
                try
                {
                    url = new URL(MainActivity.SITE_URL + "/app2/falislem.php");
                    // The connection is wrapped by Firebase Performance monitoring before it is
                    // configured.
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setReadTimeout(AppHelper.readTimeout);
                    connection.setConnectTimeout(AppHelper.connectTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    OutputStream os = connection.getOutputStream();
                    // The body is written as ISO-8859-9, while the response below is read as
                    // UTF-8.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));

                    // The query string built from cp is the whole POST body.
                    writer.write(AppHelper.buildQuery(cp));
                    writer.flush();
                    writer.close();
                    os.close();

                    connection.connect();
                    gelendatabinary = connection.getInputStream();

                } catch (Exception e) {
                    // On failure gelendatabinary stays null, so the read below throws, is caught,
                    // and leaves gelen null.
                    errorState = 1;
                }

                BufferedReader reader = null;
                try {
                    // The reader buffer is 8 characters; every line gets a newline added back when
                    // it is appended.
                    reader = new BufferedReader(new InputStreamReader(gelendatabinary, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String satir = null;

                    while ((satir = reader.readLine()) != null) {
                        sb.append(satir + "\n");
                    }

                    gelendatabinary.close();
                    gelen = sb.toString();

                } catch (Exception e) {
                    errorState = 1;
                }

                // If gelen is null or not a JSON array, this throws into one of the outer
                // handlers, and the method returns allFortunes unchanged.
                JSONArray arr = new JSONArray(gelen);

                for (int i = 0; i < arr.length(); i++) {
                    // id, isim, rumuz, pfoto, aciklama, kredi and puan are required. If any is
                    // missing, the JSONException reaches the outer handler, which ends the loop
                    // but keeps the items already added.
                    Fortuneteller fg = new Fortuneteller();
                    JSONObject eleman = arr.getJSONObject(i);
                    fg.setId(eleman.getString("id"));
                    fg.setName(eleman.getString("isim"));
                    fg.setNickname(eleman.getString("rumuz"));
                    fg.setPhotoUrl(eleman.getString("pfoto"));
                    fg.setDescription(eleman.getString("aciklama"));
                    fg.setCredit(eleman.getString("kredi"));
                    fg.setScore(eleman.getString("puan"));

                    // type is read from the intent again for every element.
                    type = getIntent().getStringExtra("kimlik");

                    try
                    {
                        // For ozelfal, seslikayit "1" shows the voice icon and any other value
                        // hides it and records "0". If seslikayit is missing, the exception is
                        // caught just below, so the item keeps its default voice fields and
                        // parsing continues.
                        if (type.equals("ozelfal"))
                        {
                            if (eleman.getString("seslikayit").equals("1"))
                            {
                                fg.setVoiceRecording("1");
                                fg.setVoiceIconVisibility(View.VISIBLE);
                            }
                            else
                            {
                                fg.setVoiceRecording("0");
                                fg.setVoiceIconVisibility(View.GONE);
                            }

                        }
                        else
                        {
                            fg.setVoiceIconVisibility(View.GONE);
                        }


                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        // In this block a JSONException breaks out of the loop, so this item and
                        // every later one are dropped while earlier ones stay. kisanot decides
                        // whether a tooltip countdown is started at bind time.
                        if (eleman.getString("kisanot").equals(""))
                        {
                            fg.setHasShortNote(false);
                            fg.setShortNote("");
                        }
                        else
                        {
                            fg.setHasShortNote(true);
                            fg.setShortNote(eleman.getString("kisanot"));
                        }

                        // A favsayi of "0" hides the count label and any other number shows it. A
                        // non-numeric value throws NumberFormatException, which skips this block's
                        // handler and ends the load with errorState 1.
                        if (eleman.getString("favsayi").equals("0"))
                        {
                            fg.setFavCountVisibility(View.GONE);
                            fg.setFavCount(Integer.parseInt(eleman.getString("favsayi")));
                        }
                        else
                        {
                            fg.setFavCountVisibility(View.VISIBLE);
                            fg.setFavCount(Integer.parseInt(eleman.getString("favsayi")));
                        }

                        // Only puangoster "1" shows the score; any other value hides it.
                        if(eleman.getString("puangoster").equals("1"))
                            fg.setScoreVisibility(View.VISIBLE);
                        else
                            fg.setScoreVisibility(View.GONE);


                        // fav "1" marks the teller as favorite, which is what collectFavorites
                        // later reads.
                        if (eleman.getString("fav").equals("1"))
                        {
                            fg.setFavDrawable(getResources().getDrawable(R.drawable.fortune_card_liked));
                            fg.setFavorite(true);

                        }
                        else
                        {
                            fg.setFavDrawable(getResources().getDrawable(R.drawable.fortune_card_like));
                            fg.setFavorite(false);
                        }

                        fg.setUsername(eleman.getString("username"));

                        // mesgul "1" gives Meşgul with a red visible badge, "2" gives Çevrimdışı
                        // with a gray visible badge, and any other value gives Çevrimiçi with a
                        // hidden green badge. The adapter compares these exact strings, so they
                        // must match its case labels.
                        if (eleman.getString("mesgul").equals("1"))
                        {
                            fg.setStatus("Meşgul");
                            statusColors.add(getResources().getColor(R.color.md_red_500));
                            statusVisibilities.add(View.VISIBLE);

                            fg.setStatusColor(getResources().getColor(R.color.md_red_500));
                            fg.setStatusBadgeVisibility(View.VISIBLE);
                        }
                        else if (eleman.getString("mesgul").equals("2"))
                        {
                            fg.setStatus("Çevrimdışı");
                            statusColors.add(0xFF4F4F4F);
                            statusVisibilities.add(View.VISIBLE);

                            fg.setStatusColor(getResources().getColor(R.color.gray));
                            fg.setStatusBadgeVisibility(View.VISIBLE);
                        }
                        else
                        {
                            fg.setStatus("Çevrimiçi");
                            statusColors.add(getResources().getColor(R.color.md_green_700));
                            statusVisibilities.add(View.GONE);

                            fg.setStatusColor(getResources().getColor(R.color.md_green_700));
                            fg.setStatusBadgeVisibility(View.GONE);
                        }

                        fg.setCreditLabel(currencyName + " KFTKredi");

                        // Added only after every field in this block has parsed.
                        allFortunes.add(fg);

                    }
                    catch (JSONException e)
                    {
                        // Stops the whole loop, not just this element.
                        break;
                    }

                }

            } catch (JSONException e) {
                // malformed data ends the list without setting the error flag
            } catch(Exception e) {
                errorState = 1;
            }
            return allFortunes;
        }
    }


    /**
     * Holds the views of one adapter_falci_yeni_liste card, looked up once per inflated view and
     * reused on rebinds.
     */
    public class FortuneViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout gridLayout, mainLayout, bottomLayout;
        public TextView favText, creditText, statusText;
        public DaireImage profileImage;
        public TextView nameText;
        public ImageView creditIcon, favIcon;
        public DaireImage ppFrame;

        public FortuneViewHolder(@NonNull View itemView)
        {
            super(itemView);

            gridLayout = itemView.findViewById(R.id.grid_relative);
            bottomLayout = itemView.findViewById(R.id.relative_bottom);
            mainLayout = itemView.findViewById(R.id.relative_main_fortune);

            ppFrame = itemView.findViewById(R.id.fortune_girl_pp_frame);

            profileImage = itemView.findViewById(R.id.fortune_girl_pp);
            nameText = itemView.findViewById(R.id.fortune_girl_rumuz);
            statusText = itemView.findViewById(R.id.ftOnlineText);
            creditText = itemView.findViewById(R.id.ftCreditText);
            favText = itemView.findViewById(R.id.ftFavText);

            creditIcon = itemView.findViewById(R.id.ftCreditIcon);
            favIcon = itemView.findViewById(R.id.ftFavIcon);
        }
    }

    public class FortuneAdapter extends RecyclerView.Adapter<FalciSec.FortuneViewHolder>
    {
        // Outer activity, used by the tooltip timer
        public final FalciSec activity = FalciSec.this;

        @Override
        public FalciSec.FortuneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflated against the parent for layout parameters but not attached, because
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_falci_yeni_liste, parent, false);
            return new FalciSec.FortuneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FalciSec.FortuneViewHolder holder, @SuppressLint("RecyclerView") int position)
        {

            // Replaces the activity's appHelper, which the status-text handler below uses for its
            // message.
            appHelper = new AppHelper(FalciSec.this);

            try
            {

                // Any exception during the bind is only logged, so a card can stay partly bound.
                Fortuneteller fg = shownFortunes.get(position);

                holder.nameText.setText(fg.getNickname());
                holder.creditText.setText(fg.getCredit() + " Kredi");
                holder.creditText.setTextColor(getResources().getColor(R.color.ana_gold));
                holder.favText.setText(fg.getFavCount() + " Favori");

                // The placeholder shows until Picasso finishes loading the photo URL.
                Picasso.get().load(fg.getPhotoUrl()).placeholder(R.drawable.derya_abla_preview_logo).into(holder.profileImage);
                holder.favIcon.setImageDrawable(fg.getFavDrawable());
                holder.favIcon.setClickable(true);

                // One specific nickname, compared in lower case, swaps the name and status text
                // colours. The status wording is the same in both branches: "Uygun" for Çevrimiçi
                // and "Uygun Olunca Bildir" for every other status.
                if (fg.getNickname().toLowerCase().equals("lale teyze"))
                {
                    holder.nameText.setTextColor(getResources().getColor(R.color.active_yellow_color));
                    holder.statusText.setText(fg.getStatus().equals("Çevrimiçi") ? "Uygun" : "Uygun Olunca Bildir");
                    holder.statusText.setTextColor(getResources().getColor(R.color.white));
                }
                else
                {
                    holder.nameText.setTextColor(getResources().getColor(R.color.white));
                    holder.statusText.setText(fg.getStatus().equals("Çevrimiçi") ? "Uygun" : "Uygun Olunca Bildir");
                    holder.statusText.setTextColor(getResources().getColor(R.color.active_yellow_color));

                }


                /*
                 * Background Colors
                 * */

                switch (fg.getStatus())
                {

                    // Çevrimdışı and any unknown status share the offline background.
                    case "Çevrimiçi":
                    {
                        holder.mainLayout.setBackground(getResources().getDrawable(R.drawable.online_status_ft));
                        break;
                    }
                    case "Meşgul":
                    {
                        holder.mainLayout.setBackground(getResources().getDrawable(R.drawable.busy_status_ft));
                        break;
                    }
                    case "Çevrimdışı":
                    {
                        holder.mainLayout.setBackground(getResources().getDrawable(R.drawable.offline_status_ft));
                        break;
                    }
                    default:
                    {
                        holder.mainLayout.setBackground(getResources().getDrawable(R.drawable.offline_status_ft));
                    }

                    }

                // Picking is immediate when the teller is Çevrimiçi, or, for seslifal, when it is
                // Meşgul. For other types any non-online status first asks for confirmation, and
                // an offline teller under seslifal does nothing. Example: Meşgul with canlifal
                // opens the dialog, while Meşgul with seslifal returns at once with busyState.
                holder.gridLayout.setOnClickListener(v -> {

                    if (!fg.getStatus().equals("Çevrimiçi") && !type.equals("seslifal"))
                    {
                        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(FalciSec.this, LovelyStandardDialog.ButtonLayout.VERTICAL);
                        lovelyStandardDialog.setTitle(getResources().getString(R.string.su_an_uygun_degil))
                                .setPositiveButton(getResources().getString(R.string.yes_title), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent intent = new Intent();
                                        intent.putExtra("falci", fg.getId());
                                        intent.putExtra("rumuz", fg.getNickname());
                                        intent.putExtra("resim", fg.getPhotoUrl());
                                        intent.putExtra("kredi", fg.getCredit());
                                        intent.putExtra("mesgulolduguhalde", "1");

                                        if(type.equals("seslifal"))
                                            intent.putExtra("falciusername",fg.getUsername());

                                        if (type.equals("ozelfal"))
                                            intent.putExtra("seskayit", fg.getVoiceRecording());

                                        // The selection reaches the caller only through this
                                        // result; finish closes the picker.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }).setNegativeButton("Hayır", null).show();

                    }
                    else if (!fg.getStatus().equals("Çevrimdışı") || !type.equals("seslifal"))
                    {
                            // Same extras as the dialog path, except mesgulolduguhalde, which
                            // takes busyState.
                            Fortuneteller selected = shownFortunes.get(position);
                            Intent intent = new Intent();
                            intent.putExtra("falci", selected.getId());
                            intent.putExtra("rumuz", selected.getNickname());
                            intent.putExtra("resim", selected.getPhotoUrl());
                            intent.putExtra("kredi", selected.getCredit());
                            intent.putExtra("mesgulolduguhalde", busyState);

                            if (type.equals("seslifal"))
                                intent.putExtra("falciusername", selected.getUsername());

                            if (type.equals("ozelfal"))
                                intent.putExtra("seskayit", selected.getVoiceRecording());

                            setResult(RESULT_OK, intent);
                            finish();
                    }
                });

                holder.favIcon.setOnClickListener(v ->
                {
                    // Changes this fortune and keeps favoriteFortunes in step with it.
                    if (fg.isFavorite()) //bir daha tiklayinca favdan cikiyor
                    {
                        fg.setFavDrawable(getResources().getDrawable(R.drawable.fortune_card_like));
                        fg.setFavorite(false);
                        // With the favorites filter on, shownFortunes is this same list, so the
                        // card leaves the grid on the notify below.
                        favoriteFortunes.remove(fg);
                        // Example: a count of 1 drops to 0, which hides the count label.
                        fg.setFavCount(fg.getFavCount() - 1);

                        if (fg.getFavCount() == 0)
                            fg.setFavCountVisibility(View.GONE);

                        adapter.notifyDataSetChanged();

                        // The server is told of the removal with veri "0"; the local state has
                        // already changed before this call.
                        new ServerRequest().with(FalciSec.this).params("islem", "falcifav", "veri", "0", "falci", fg.getId()).send();
                    }
                    else //fav yapiyor
                    {
                        fg.setFavorite(true);
                        // The contains check keeps a repeated tap from adding a duplicate entry.
                        if (!favoriteFortunes.contains(fg))
                            favoriteFortunes.add(fg);
                        fg.setFavDrawable(getResources().getDrawable(R.drawable.fortune_card_liked));
                        fg.setFavCount(fg.getFavCount() + 1);
                        fg.setFavCountVisibility(View.VISIBLE);

                        // veri "1" records the new favorite on the server.
                        new ServerRequest().with(FalciSec.this).params("islem", "falcifav", "veri", "1", "falci", fg.getId()).send();
                        adapter.notifyDataSetChanged();

                    }

                });


                // Only Çevrimdışı tellers react; a tap on Meşgul or Çevrimiçi status text does
                // nothing.
                holder.statusText.setOnClickListener(v ->
                {
                    if (fg.getStatus().equals("Çevrimdışı"))
                    {

                        try
                        {

                            // canlifal goes to Canli_Fal and every other type to Sesli_Ozel_Fal. A
                            // failure there is only logged, and the confirmation message is still
                            // shown.
                            if (type.equals("canlifal"))
                            {
                                Canli_Fal.getInstance().notifyWhenAvailable(fg.getId(),fg.getNickname());
                            }
                            else
                            {
                                Sesli_Ozel_Fal.getInstance().notifyWhenAvailable(fg.getId(), fg.getNickname());
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        appHelper.showMessage("Yorumcu (" + fg.getNickname() + ") uygun olduğunda telefonunuza bildirim gönderilecektir", "", 1);
                            holder.statusText.setText(getResources().getString(R.string.reminder_will_be_sent));
                            // The next bind calls setOnClickListener and setText again, which
                            // makes the view clickable again and resets the text.
                            holder.statusText.setClickable(false);
                    }
                });

                // A teller's note is shown until ItemRefreshRunnable sets tooltipShown, 4 seconds
                // after the tooltip appears; each rebind of this item before then starts another
                // countdown.
                if (fg.hasShortNote())
                {
                    if (!fg.isTooltipShown())
                    {
                        // Both the 500 ms total and the 500 ms tick are set, so only onFinish does
                        // any work.
                        new TooltipCountdown(this, 500, 500, holder, fg, position).start();
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemViewType(int position)
        {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount()
        {
            // Follows whichever list shownFortunes points at, so toggling the filter changes the
            // item count.
            return shownFortunes.size();
        }
    }

    /**
     * Appends, without clearing first, each teller in allFortunes whose isFavorite is true,
     * keeping list order.
     */
    public void collectFavorites()
    {
        for (int i = 0; i < allFortunes.size(); i++)
        {
            if (allFortunes.get(i).isFavorite())
            {
                favoriteFortunes.add(allFortunes.get(i));
            }
        }
    }

    /*
     * Yeni Yil
     * */

    public void launchConfetti()
    {
        // runOnUiThread runs the action at once when called from the UI thread, as it is from
        // onCreate.
        runOnUiThread(() -> showConfetti());
    }

    private void showConfetti()
    {
        // Without a MainActivity instance in new-year mode nothing is shown, though onCreate has
        // already written its preference flag.
        if (MainActivity.getInstance() != null && MainActivity.getInstance().newYearMode)
        {
            try
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // The screen width is needed to size the emitter line.
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                Drawable td1 = getResources().getDrawable(R.drawable.confetti_one);
                Drawable td2 = getResources().getDrawable(R.drawable.confetti_two);
                Drawable td3 = getResources().getDrawable(R.drawable.confetti_three);
                Drawable td4 = getResources().getDrawable(R.drawable.confetti_four);

                Shape.DrawableShape cb1 = new Shape.DrawableShape(td1, false);
                Shape.DrawableShape cb2 = new Shape.DrawableShape(td2, false);
                Shape.DrawableShape cb3 = new Shape.DrawableShape(td3, false);
                Shape.DrawableShape cb4 = new Shape.DrawableShape(td4, false);

                confettiView.build().setDirection(0, -359.0).setSpeed(1F, 12F).setFadeOutEnabled(true)
                        .setTimeToLive(1000).addShapes(cb1, cb2, cb3, cb4).addSizes(new Size(24, 30.0F))
                        .setPosition(-50.0F, displayMetrics.widthPixels + 50.0F, -50.0F, -50.0F)
                        .streamFor(1000, 2000);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

}
