/*
 * Collects and sends a private coffee-cup fortune order. The user must fill four photo slots,
 * either from the camera (request 2000, decoded bitmaps) or from a ready set (request 2, server
 * file names). She also fills her details through bilgiDialog, writes an intention and picks a
 * teller (request 500). onSendClick then checks these inputs in a fixed order before sendFortune
 * posts everything on a background thread. onSendResult reads a one-character status and either
 * deducts credits, offers a resend to a busy teller or reports an error. fotoModu, the teller
 * fields and ucretsizFal are the state shared between these steps.
 */
package fallar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.CameraActivity;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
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
import unnamed.UserInfo;
import valvara.OzelFalBildirimServis;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * Private coffee fortune: the member sends four photos (three cups and the saucer, taken with
 * the in-app camera or a ready set from Ozel_Fal_Hazir_Foto), her details and intention to a
 * fortune teller she picks in FalciSec, may use a coupon, and pays the teller's credits unless
 * the fortune is free for her (the "free" label that EkstraFalKontrol shows).
 */
public class Ozel_Fal extends CouponFortuneActivity {
    public Tracker t;
    public ImageView foto1, foto2, foto3, foto4, falciResim;
    public TextView baslik, ucretsizbilgi, falciAd, falciKredi, couponInfoTextView;
    public Button kameraButon, hazirFotoButon, falciSec, tamam;
    public EditText niyet;
    /**
     * Filled all four at once from the camera result and read only while fotoModu is 2, when each
     * bitmap is PNG-encoded for sending.
     */
    public Bitmap[] fotolar = new Bitmap[4];
    /**
     * File names of a ready set, sent as they are when fotoModu is 1; index 3 holds the saucer
     * photo that is loaded from its own folder.
     */
    public String[] hazirFotolar = new String[4];
    // 0 no photos yet, 1 a ready set from the server, 2 photos taken with the camera
    public int fotoModu = 0;
    /**
     * Set to true only in onSendClick when the free label is visible; it then marks the order as
     * free and stops the credit deduction after a successful send.
     */
    public boolean ucretsizFal = false;
    /**
     * Teller fields come from the picker result; an empty falciID means no teller has been chosen
     * yet, and onSendClick opens the picker instead of sending.
     */
    public String falciID = "", rumuz = "", ffoto = "", seskayit = "0", mesgulolduguhalde = "0";
    /**
     * Stays empty unless MainActivity reports an active coupon, in which case the coupon link is
     * shown and opens this address.
     */
    public String youtubeVideoUrl = "";

    public Ozel_Fal() {
        // The same "ozelfal" key also goes to the free check, the region check, the teller picker
        // and the store.
        super("ozelfal");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_ozel_fal);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        t = application.getTracker();
        t.setScreenName(getResources().getString(R.string.ozel_fal_title));
        t.send(new HitBuilders.ScreenViewBuilder().build());

        appHelper = new AppHelper(this);
        appHelper.setActivity(this);
        appHelper.styleActionBar(getSupportActionBar(), getResources().getString(R.string.ozel_fal_title));
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        baslik = (TextView) findViewById(R.id.falbaslik);
        ucretsizbilgi = (TextView) findViewById(R.id.ucretsizbilgi);
        foto1 = (ImageView) findViewById(R.id.cfoto1);
        foto2 = (ImageView) findViewById(R.id.foto2);
        foto3 = (ImageView) findViewById(R.id.foto3);
        foto4 = (ImageView) findViewById(R.id.foto4);
        kameraButon = (Button) findViewById(R.id.kamerabuton);
        hazirFotoButon = (Button) findViewById(R.id.hazirfotobuton);
        falciSec = (Button) findViewById(R.id.falcisecbuton);
        falciResim = (ImageView) findViewById(R.id.falciresim);
        falciAd = (TextView) findViewById(R.id.falciisim);
        falciKredi = (TextView) findViewById(R.id.falcikredi);
        bilgiHead = (TextView) findViewById(R.id.bilgilerhead);
        niyet = (EditText) findViewById(R.id.niyet);
        tamam = (Button) findViewById(R.id.ozelfalgonder);
        couponInfoTextView = (TextView) findViewById(R.id.couponLink);
        couponLayout = (RelativeLayout) findViewById(R.id.relative_coupon_code);
        couponImage = (ImageView) findViewById(R.id.coupon_code_img);
        couponDescTextView = (TextView) findViewById(R.id.coupon_code_txt_view);
        creditInfoTxt = (TextView) findViewById(R.id.krediText);

        // Clears notification 101 and, when the opening intent carries a "notid" string, the
        // notification with that id; a non-numeric id throws inside the try and is only logged.
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(101);
            if (getIntent().hasExtra("notid")) {
                manager.cancel(Integer.parseInt(getIntent().getStringExtra("notid")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // EkstraFalKontrol works on ucretsizbilgi, and onSendClick later treats that label's
            // visibility as the sign that this order is free.
            new EkstraFalKontrol(this, ucretsizbilgi).execute("ozelfal");
        } catch (NullPointerException npe) {
        }
        checkRegionStatus("ozelfal");

        // The link is shown only when MainActivity is alive and its couponActive string is
        // non-empty; that string doubles as the video address.
        if (MainActivity.getInstance() != null && !MainActivity.getInstance().couponActive.equals("")) {
            couponInfoTextView.setVisibility(View.VISIBLE);
            youtubeVideoUrl = MainActivity.getInstance().couponActive;
        }
        couponInfoTextView.setOnClickListener(v -> openYoutube());

        // Each request code here is matched by a case in onActivityResult: 2000 for camera photos,
        // 2 for a ready set, and 500 for the teller picker.
        kameraButon.setOnClickListener(v -> startActivityForResult(new Intent(Ozel_Fal.this, CameraActivity.class), 2000));
        hazirFotoButon.setOnClickListener(v -> startActivityForResult(new Intent(Ozel_Fal.this, Ozel_Fal_Hazir_Foto.class), 2));
        falciSec.setOnClickListener(v -> openFalciPicker());
        couponImage.setOnClickListener(v -> showCouponDialog());
        couponDescTextView.setOnClickListener(v -> showCouponDialog());
        couponLayout.setOnClickListener(v -> showCouponDialog());

        // Builds bilgiDialog, which the details heading opens; the heading's text is what
        // onSendClick checks and sends as "bilgiler".
        initFormDialog();
        bilgiHead.setOnClickListener(v -> bilgiDialog.show());
        tamam.setOnClickListener(v -> onSendClick());

        appHelper.applySegoeFont(bilgiHead, baslik, niyet, tamam);
    }

    /**
     * The picker is told it serves "ozelfal"; its answer comes back under request 500, and
     * cancelling it shows a warning there.
     */
    public void openFalciPicker() {
        Intent intent = new Intent(this, FalciSec.class);
        intent.putExtra("kimlik", "ozelfal");
        startActivityForResult(intent, 500);
    }

    /**
     * Tries the YouTube app first and falls back to any app that can view the address when that
     * app is not installed.
     */
    private void openYoutube() {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(youtubeVideoUrl));
        intent.setPackage("com.google.android.youtube");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(youtubeVideoUrl)));
        }
    }

    /**
     * Checks run in order and stop at the first failure: photos chosen, details filled, intention
     * of at least two characters, teller chosen, then free label or enough credits. For example,
     * with photos, details and intention present but falciID empty, the picker opens and nothing
     * is sent.
     */
    public void onSendClick() {
        if (fotoModu == 0) {
            appHelper.showMessage(getResources().getString(R.string.ozel_fal_foto_sec), "Tamam", 2);
        } else if (bilgiHead.getText().equals(getResources().getString(R.string.canli_8))) {
            appHelper.showMessage(getResources().getString(R.string.canli_9), "Tamam", 2);
        } else if (niyet.getText().length() < 2) {
            appHelper.showMessage(getResources().getString(R.string.canli_10), "Tamam", 2);
        } else if (falciID.equals("")) {
            openFalciPicker();
        } else if (ucretsizbilgi.getVisibility() == View.VISIBLE) {
            ucretsizFal = true;
            sendFortune();
        } else if (appHelper.getCreditCount() < kredi) {
            appHelper.openStore("ozelfal");
        } else {
            sendFortune();
        }
    }

    /**
     * Asks the server whether the fortune area is closed for this user. Only the first object of
     * the returned JSON array is read, and when its "kapali" is "1" its "mesaj" is shown as an
     * alert. A network failure or an unparsable reply is ignored, so the screen stays usable.
     */
    public void checkRegionStatus(String bolge) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.put("kullanici", new UserInfo(this).username);
        params.put("islem", "falacikmi");
        params.put("bolge", bolge);
        params.put("token", appHelper.getFcmToken(Ozel_Fal.this));
        client.post(MainActivity.SITE_URL + "/app2/genelislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                try {
                    JSONObject durum = (JSONObject) new JSONArray(rawResponse).get(0);
                    if (durum.getString("kapali").equals("1")) {
                        appHelper.showAlert(durum.getString("mesaj"), "", 2, 0, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
            }

            // Returning null leaves the parsed response unused; onSuccess reads rawResponse
            // itself.
            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Disables the send button and shows a loading message so the order cannot be sent twice. The
     * parameter list, including the bitmap encoding, is built on the UI thread, and only the HTTP
     * exchange runs on a new thread.
     */
    public void sendFortune() {
        tamam.setText(getResources().getString(R.string.please_wait));
        tamam.setClickable(false);
        AppHelper.showLoading(getResources().getString(R.string.hkf_5), true, Ozel_Fal.this);

        final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("islem", "falgonderdo"));
        // "ucretsizfal" flags a free order to the server; a paid order sends an empty sipid.
        params.add(new BasicNameValuePair("sipid", ucretsizFal ? "ucretsizfal" : ""));
        // Photos go as foto1 to foto4: ready-set file names in mode 1, otherwise each camera
        // bitmap compressed to PNG and Base64-encoded.
        for (int i = 0; i < 4; i++) {
            if (fotoModu == 1) {
                params.add(new BasicNameValuePair("foto" + (i + 1), hazirFotolar[i]));
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                fotolar[i].compress(Bitmap.CompressFormat.PNG, 90, baos);
                params.add(new BasicNameValuePair("foto" + (i + 1), Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)));
            }
        }
        // "hazir" is added only for a ready set, so its absence marks the photos as encoded image
        // data.
        if (fotoModu == 1) {
            params.add(new BasicNameValuePair("hazir", "1"));
        }
        params.add(new BasicNameValuePair("kullanici", new UserInfo(Ozel_Fal.this).username));
        params.add(new BasicNameValuePair("bilgiler", bilgiHead.getText().toString()));
        params.add(new BasicNameValuePair("niyet", niyet.getText().toString()));
        params.add(new BasicNameValuePair("falci", falciID));
        params.add(new BasicNameValuePair("rumuz", rumuz));
        params.add(new BasicNameValuePair("ffoto", ffoto));
        params.add(new BasicNameValuePair("seskayit", seskayit));
        params.add(new BasicNameValuePair("pushid", appHelper.getFcmToken(Ozel_Fal.this)));
        // The teller's price is sent under both "kredi" and "kredimiktari".
        params.add(new BasicNameValuePair("kredi", String.valueOf(kredi)));
        params.add(new BasicNameValuePair("mesgulolduguhalde", mesgulolduguhalde));
        params.add(new BasicNameValuePair("kredimiktari", String.valueOf(kredi)));
        // The coupon fields are inherited and go through unchanged, so an unused coupon still
        // sends its flags.
        params.add(new BasicNameValuePair("isCouponUsed", String.valueOf(isCouponUsed)));
        params.add(new BasicNameValuePair("couponCode", couponCode));
        params.add(new BasicNameValuePair("couponRate", couponRate));
        params.add(new BasicNameValuePair("couponType", couponType));
        params.add(new BasicNameValuePair("isGeneralCoupon", String.valueOf(isGeneralCoupon)));
        // If the package info cannot be read, the order is sent without "version_code".
        try {
            params.add(new BasicNameValuePair("version_code", String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        new Thread(new Runnable() {
            public void run() {
                String cevap;
                try {
                    // The connection is wrapped for Firebase performance tracking before the POST
                    // body is written.
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.SITE_URL + "/app/ozelfalgonder4.php").openConnection());
                    connection.setReadTimeout(AppHelper.readTimeout);
                    connection.setConnectTimeout(AppHelper.connectTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    // The form body is encoded as ISO-8859-9 before it is written.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(params));
                    writer.flush();
                    writer.close();
                    out.close();
                    connection.connect();
                    cevap = AppHelper.readResponse(connection);
                } catch (Exception e) {
                    e.printStackTrace();
                    cevap = "";
                }
                final String sonuc = cevap;
                // The result is handed back to the UI thread because onSendResult changes views
                // and shows dialogs.
                runOnUiThread(new Runnable() {
                    public void run() {
                        onSendResult(sonuc);
                    }
                });
            }
        }).start();
    }

    // The reply's first character is the status; the rest is the server's message.
    public void onSendResult(String cevap) {
        // Hides the loading message and re-enables the button before looking at the reply, so
        // every non-success outcome leaves the form ready to send again.
        AppHelper.showLoading("", false, Ozel_Fal.this);
        tamam.setText(getResources().getString(R.string.oaf_7));
        tamam.setClickable(true);
        // For example, "1 Sent" gives durum "1" and mesaj "Sent", while a reply of just "4" gives
        // durum "4" and an empty mesaj.
        String durum = cevap.length() > 0 ? cevap.substring(0, 1) : "";
        String mesaj = cevap.length() > 1 ? cevap.substring(1).trim() : "";
        if (durum.equals("1")) {
            if (!ucretsizFal) {
                // Local credits drop by the teller's price only after the server reports success,
                // and never for a free order.
                appHelper.setCredits(appHelper.getCreditCount() - kredi);
            }
            // The button is disabled again after success so the same order cannot be resent.
            tamam.setClickable(false);
            appHelper.showAlert(mesaj.equals("") ? getResources().getString(R.string.ozel_fal_gonderildi) : mesaj, "", 1, 0, true);
            // Starts OzelFalBildirimServis with "neresi" set to "sonucsayi".
            startService(new Intent(this, OzelFalBildirimServis.class).putExtra("neresi", "sonucsayi"));
        } else if (durum.equals("6")) {
            // Status "6" shows the server's own message as an alert.
            appHelper.showAlert(mesaj, "", 2, 0, false);
        } else if (durum.equals("4")) {
            // The teller became busy: pick another one or send it to her anyway.
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.canli_20))
                    .setMessage(mesaj)
                    .setPositiveButton(getResources().getString(R.string.ozel_fal_yine_gonder), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The resend carries mesgulolduguhalde "1" and reuses every other
                            // field, including the photos.
                            mesgulolduguhalde = "1";
                            sendFortune();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.ozel_fal_baska_falci), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing another teller goes back through the picker, whose result
                            // replaces the teller fields before the next send.
                            openFalciPicker();
                        }
                    })
                    .show();
        } else {
            // Any other status, including the empty reply from a network failure, shows the
            // generic ask_8 error.
            appHelper.showAlert(getResources().getString(R.string.ask_8), "", 3, 0, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing; only the teller picker warns about it.
        if (resultCode != RESULT_OK) {
            if (requestCode == 500) {
                appHelper.showMessage(getResources().getString(R.string.o_kf_7), "", 2);
            }
            return;
        }
        switch (requestCode) {
            case 500:
                falciID = data.getStringExtra("falci");
                rumuz = data.getStringExtra("rumuz");
                ffoto = data.getStringExtra("resim");
                // The price arrives as a string and is parsed, so a non-numeric value would throw
                // here.
                kredi = Integer.parseInt(data.getStringExtra("kredi"));
                mesgulolduguhalde = data.getStringExtra("mesgulolduguhalde");
                // seskayit keeps its previous value, initially "0", when the picker does not send
                // it.
                if (data.hasExtra("seskayit")) {
                    seskayit = data.getStringExtra("seskayit");
                }
                // The teller's photo is loaded from the address sent back in "resim".
                Picasso.get().load(ffoto).into(falciResim);
                falciAd.setText(rumuz);
                falciKredi.setText(kredi + " Kredi");
                falciResim.setVisibility(View.VISIBLE);
                falciAd.setVisibility(View.VISIBLE);
                falciKredi.setVisibility(View.VISIBLE);
                break;
            case 2000:
                // The camera returns four byte arrays under these keys, one for each of the four
                // slots.
                String[] anahtarlar = {"BMP", "BMP2", "BMP3", "BMP4"};
                ImageView[] yerler = {foto1, foto2, foto3, foto4};
                for (int i = 0; i < 4; i++) {
                    byte[] bytes = data.getByteArrayExtra(anahtarlar[i]);
                    // Each byte array is decoded into a bitmap that sendFortune later encodes
                    // again as PNG.
                    fotolar[i] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    yerler[i].setImageBitmap(fotolar[i]);
                }
                // Camera mode replaces any earlier ready set, so sendFortune reads fotolar from
                // now on.
                fotoModu = 2;
                break;
            case 2:
                hazirFotolar[0] = data.getStringExtra("foto1");
                hazirFotolar[1] = data.getStringExtra("foto2");
                hazirFotolar[2] = data.getStringExtra("foto3");
                // The fourth slot is read from the "tabak" extra and loaded from the tabak
                // subfolder, unlike the three cup photos.
                hazirFotolar[3] = data.getStringExtra("tabak");
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + hazirFotolar[0]).into(foto1);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + hazirFotolar[1]).into(foto2);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + hazirFotolar[2]).into(foto3);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/tabak/" + hazirFotolar[3]).into(foto4);
                // Ready-set mode makes sendFortune send these names with "hazir" set to "1"
                // instead of image data.
                fotoModu = 1;
                break;
        }
    }

}
