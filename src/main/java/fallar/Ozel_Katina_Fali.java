/*
 * Collects and sends a private Katina card reading. The spinner's position selects a spread from
 * two parallel arrays, which give its code and its card count. The face-down 32-card grid lets the
 * user hide cards until that count is reached, and changing the spread starts the draw over.
 * onSendClick checks spread, cards, details, intention and credits in order. sendFortune then
 * posts the order, and credits are deducted only after the server accepts it. kredi starts at 29
 * and is replaced by the price the region check returns.
 */
package fallar;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * Private Katina fortune: the user picks a spread, draws its cards from the face-down deck, fills
 * in her details and intention, may use a coupon, and sends the order. It is free when the entry
 * page found a free fortune ("izinbilgi" = "ucretsiz"); otherwise its price comes with the
 * region check and is taken from the credits once the server has the order.
 */
public class Ozel_Katina_Fali extends CouponFortuneActivity {
    // Spread codes as the results screen reads them, and how many cards each one draws.
    public final String[] acilimKodlari = {"", "yasam", "iliski", "karar", "uc_kart"};
    /**
     * Index 0 is the "no spread" option with zero cards, which both onCardClick and onSendClick
     * refuse; for example, position 2 sends "iliski" and needs 7 cards.
     */
    public final int[] acilimKartSayilari = {0, 10, 7, 7, 3};

    public Tracker t;
    public TextView baslik, ucretsizbilgi, secilenKartText;
    public EditText niyet;
    public Spinner acilimSpin;
    public Button tamam;
    public CardAdapter adapter;
    /**
     * One entry per grid card, VISIBLE while face-down and INVISIBLE once drawn; its size of 32
     * sets how many cards the grid shows.
     */
    public ArrayList<Integer> cardVisibilities = new ArrayList<>();
    /**
     * Counts drawn cards for the current spread; it never goes past the spread's card count,
     * because onCardClick stops at that limit.
     */
    public int secilenKart = 0;
    public boolean ucretsizFal = false;

    public Ozel_Katina_Fali() {
        super("ozelkatina");
        // Default price used until checkRegionStatus reads the server's "kredi" value.
        kredi = 29;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ozel__katina__fali);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        t = application.getTracker();
        t.setScreenName(getResources().getString(R.string.ozel_kt_1));
        t.send(new HitBuilders.ScreenViewBuilder().build());

        appHelper = new AppHelper(this);
        appHelper.setActivity(this);
        appHelper.styleActionBar(getSupportActionBar(), getResources().getString(R.string.ozel_kt_1));
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        baslik = (TextView) findViewById(R.id.falbaslik);
        ucretsizbilgi = (TextView) findViewById(R.id.ucretsizbilgi);
        bilgiHead = (TextView) findViewById(R.id.bilgilerhead);
        secilenKartText = (TextView) findViewById(R.id.secilenkarttext);
        niyet = (EditText) findViewById(R.id.niyet);
        acilimSpin = (Spinner) findViewById(R.id.acilimspinner);
        tamam = (Button) findViewById(R.id.ozelfalgonder);
        couponLayout = (RelativeLayout) findViewById(R.id.relative_coupon_code);
        couponImage = (ImageView) findViewById(R.id.coupon_code_img);
        couponDescTextView = (TextView) findViewById(R.id.coupon_code_txt_view);
        creditInfoTxt = (TextView) findViewById(R.id.krediText);

        // The title is replaced only when MainActivity is alive and has a non-empty
        // privateKatinaTitle.
        if (MainActivity.getInstance() != null && !MainActivity.getInstance().privateKatinaTitle.equals("")) {
            baslik.setText(MainActivity.getInstance().privateKatinaTitle);
        }

        // The entry page decides whether this fortune is free for the member.
        ucretsizFal = "ucretsiz".equals(getIntent().getStringExtra("izinbilgi"));
        // The free label is shown or hidden here, and ucretsizFal later skips the credit check and
        // the deduction.
        ucretsizbilgi.setVisibility(ucretsizFal ? View.VISIBLE : View.GONE);

        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears notification 8932 when this screen opens; any failure is only logged.
            manager.cancel(8932);
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkRegionStatus("ozelkatina");

        ArrayList<String> acilimlar = new ArrayList<>();
        acilimlar.add(getResources().getString(R.string.ozel_kt_options_0));
        acilimlar.add(getResources().getString(R.string.ozel_kt_options_1));
        acilimlar.add(getResources().getString(R.string.ozel_kt_options_2));
        acilimlar.add(getResources().getString(R.string.ozel_kt_options_3));
        acilimlar.add(getResources().getString(R.string.ozel_kt_options_4));
        // The spinner's option order must match acilimKodlari and acilimKartSayilari, because all
        // three are read by the same position.
        acilimSpin.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, acilimlar));

        // Every card starts face-down; resetCards restores this state when the spread changes.
        for (int i = 0; i < 32; i++) {
            cardVisibilities.add(View.VISIBLE);
        }
        final GridView gridview = (GridView) findViewById(R.id.katinakartlari);
        adapter = new CardAdapter();
        gridview.setAdapter(adapter);
        // Only the clicked position is passed on, since the adapter has no items or ids of its
        // own.
        gridview.setOnItemClickListener((parent, view, position, id) -> onCardClick(position));

        // A new spread starts the drawing again.
        acilimSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is set up before this listener, so resetCards can refresh the grid
                // whenever a spread is selected.
                resetCards();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        initFormDialog();
        bilgiHead.setOnClickListener(v -> bilgiDialog.show());
        couponImage.setOnClickListener(v -> showCouponDialog());
        couponDescTextView.setOnClickListener(v -> showCouponDialog());
        couponLayout.setOnClickListener(v -> showCouponDialog());
        tamam.setOnClickListener(v -> onSendClick());

        appHelper.applySegoeFont(bilgiHead, baslik, niyet, tamam);
    }

    /**
     * Turns every card face-down again, zeroes the count and shows "0 of N", where N comes from
     * the spread now selected.
     */
    public void resetCards() {
        secilenKart = 0;
        for (int i = 0; i < cardVisibilities.size(); i++) {
            cardVisibilities.set(i, View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        secilenKartText.setText(String.format(getResources().getString(R.string.ozel_kt_secilen), 0, acilimKartSayilari[acilimSpin.getSelectedItemPosition()]));
    }

    /**
     * Ignores clicks until a spread with cards is chosen and refuses clicks once enough cards are
     * drawn. For example, with the three-card spread, the fourth new card shows the "cards
     * complete" message, and tapping an already hidden card does nothing.
     */
    public void onCardClick(int position) {
        int gereken = acilimKartSayilari[acilimSpin.getSelectedItemPosition()];
        if (gereken == 0) {
            appHelper.showMessage(getResources().getString(R.string.ozel_kt_acilim_sec), "Tamam", 2);
        } else if (secilenKart >= gereken) {
            appHelper.showMessage(getResources().getString(R.string.ozel_kt_kartlar_tamam), "Tamam", 1);
        } else if (cardVisibilities.get(position) == View.VISIBLE) {
            // INVISIBLE keeps the card's grid cell, so the remaining cards do not shift position.
            cardVisibilities.set(position, View.INVISIBLE);
            secilenKart++;
            adapter.notifyDataSetChanged();
            secilenKartText.setText(String.format(getResources().getString(R.string.ozel_kt_secilen), secilenKart, gereken));
        }
    }

    /**
     * Checks stop at the first failure: spread chosen, enough cards drawn, details filled,
     * intention of at least two characters, then the free flag or enough credits.
     */
    public void onSendClick() {
        int gereken = acilimKartSayilari[acilimSpin.getSelectedItemPosition()];
        if (gereken == 0) {
            appHelper.showMessage(getResources().getString(R.string.ozel_kt_acilim_sec), "Tamam", 2);
        } else if (secilenKart < gereken) {
            appHelper.showMessage(String.format(getResources().getString(R.string.ozel_kt_kart_sec), gereken), "Tamam", 2);
        } else if (bilgiHead.getText().equals(getResources().getString(R.string.canli_8))) {
            appHelper.showMessage(getResources().getString(R.string.canli_9), "Tamam", 2);
        } else if (niyet.getText().length() < 2) {
            appHelper.showMessage(getResources().getString(R.string.canli_10), "Tamam", 2);
        } else if (ucretsizFal) {
            sendFortune();
        } else if (appHelper.getCreditCount() < kredi) {
            // Unlike the coffee fortune, which opens the store directly, short credit here shows
            // the insufficient-credit dialog for "ozelkatina".
            appHelper.showInsufficientCreditDialog("ozelkatina");
        } else {
            sendFortune();
        }
    }

    /**
     * Reads the first object of the returned JSON array: "kapali" equal to "1" shows the server's
     * message, and "kredi" becomes this fortune's price. A network failure is ignored, and a
     * missing or non-numeric field only logs, leaving kredi at its earlier value.
     */
    public void checkRegionStatus(String bolge) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.put("kullanici", new UserInfo(this).username);
        params.put("islem", "falacikmi");
        params.put("bolge", bolge);
        params.put("token", appHelper.getFcmToken(Ozel_Katina_Fali.this));
        client.post(MainActivity.SITE_URL + "/app2/genelislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                try {
                    JSONObject durum = (JSONObject) new JSONArray(rawResponse).get(0);
                    if (durum.getString("kapali").equals("1")) {
                        appHelper.showAlert(durum.getString("mesaj"), "", 2, 0, true);
                    }
                    // The price is read after the closed check, so a closed reply still updates
                    // it; a missing "kapali" throws first and skips the price update.
                    kredi = Integer.parseInt(durum.getString("kredi"));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Only the spread code is sent, not which cards were drawn; the button stays disabled until
     * the reply or a failure re-enables it.
     */
    public void sendFortune() {
        tamam.setText(getResources().getString(R.string.please_wait));
        tamam.setClickable(false);
        AppHelper.showLoading(getResources().getString(R.string.hkf_5), true, Ozel_Katina_Fali.this);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.put("kullaniciadi", new UserInfo(this).username);
        params.put("acilim", acilimKodlari[acilimSpin.getSelectedItemPosition()]);
        params.put("bilgiler", bilgiHead.getText().toString());
        params.put("niyet", niyet.getText().toString());
        params.put("kredi", String.valueOf(kredi));
        params.put("sipid", ucretsizFal ? "ucretsizfal" : "");
        params.put("pushid", appHelper.getFcmToken(Ozel_Katina_Fali.this));
        params.put("isCouponUsed", String.valueOf(isCouponUsed));
        params.put("couponCode", couponCode);
        params.put("couponRate", couponRate);
        params.put("couponType", couponType);
        params.put("isGeneralCoupon", String.valueOf(isGeneralCoupon));
        // The order goes to API_URL rather than SITE_URL, which the region check uses.
        client.post(MainActivity.API_URL + "/api/katina/add", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                AppHelper.showLoading("", false, Ozel_Katina_Fali.this);
                try {
                    JSONObject sonuc = (JSONObject) new JSONArray(rawResponse).get(0);
                    // A "veri" of "1" means the order was accepted; only then are credits
                    // deducted, and only for a paid order.
                    if (sonuc.getString("veri").equals("1")) {
                        if (!ucretsizFal) {
                            appHelper.setCredits(appHelper.getCreditCount() - kredi);
                        }
                        // A "zaman" of "2" picks the oaf_4 wording for the confirmation, and any
                        // other value picks oaf_5.
                        String zaman = sonuc.getString("zaman").equals("2") ? getResources().getString(R.string.oaf_4) : getResources().getString(R.string.oaf_5);
                        appHelper.showAlert(String.format(getResources().getString(R.string.ozel_kt_gonderildi), zaman), "", 1, 0, true);
                    } else {
                        tamam.setText(getResources().getString(R.string.oaf_7));
                        tamam.setClickable(true);
                        appHelper.showAlert(sonuc.getString("mesaj"), "", 3, 0, false);
                    }
                } catch (JSONException e) {
                    // An unreadable reply is handled exactly like a network failure.
                    onFailure(statusCode, headers, e, rawResponse, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
                AppHelper.showLoading("", false, Ozel_Katina_Fali.this);
                tamam.setText(getResources().getString(R.string.oaf_7));
                tamam.setClickable(true);
                appHelper.showMessage(getResources().getString(R.string.ask_8), "Tamam", 3);
            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Holds the card's cover image while a row is being built.
     */
    public static class CardHolder {
        public ImageView cover;
    }

    /**
     * Draws the 32 face-down cards from cardVisibilities; onCardClick changes that list and calls
     * notifyDataSetChanged to redraw.
     */
    public class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cardVisibilities.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are provided, so the grid is driven only by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each card's
            // size and visibility are set from scratch.
            View row = inflater.inflate(R.layout.adapter_su_fali, null);
            CardHolder holder = new CardHolder();
            holder.cover = (ImageView) row.findViewById(R.id.gizlikapat);
            holder.cover.getLayoutParams().height = appHelper.convertDpToPx(60);
            holder.cover.getLayoutParams().width = appHelper.convertDpToPx(40);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.cover.setImageResource(R.drawable.katina_backside_high);
            // A drawn card is INVISIBLE, so its empty slot stays in the grid layout.
            holder.cover.setVisibility(cardVisibilities.get(position));
            return row;
        }
    }
}
