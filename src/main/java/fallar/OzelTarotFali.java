/*
 * Screen where a user picks four tarot cards from a 78-card grid, fills in a profile form, chooses
 * a reader through a picker, picks a reading type and intention, optionally applies a coupon, and
 * posts the order to the server. The activity fields hold all shared state: sira counts card
 * picks, falciID, rumuz, ffoto and krediSayisi come back from the picker, and the coupon fields
 * change the credit price. onSendClick checks each input in a fixed order before sendFortune posts
 * everything. Network calls use AsyncHttpClient callbacks that parse a raw JSON string themselves
 * and update views and fields directly.
 */
package fallar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;
import valvara.OzelTarotBildirimServis;
import unnamed.TokenHelper;
import unnamed.EventLogger;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * Nothing in the class reaches it from outside; the views are bound in onCreate, and appHelper
 * must be assigned there before any listener, callback or loadAvatar call runs, since nearly every
 * path uses it.
 */
public class OzelTarotFali extends AppCompatActivity {
    public RelativeLayout tarotsecBolge, oFalBolge, anaBolge, oFalPrfBolge;
    public ImageView falciResim, ustFoto, profilFoto;
    /**
     * Set to true only on the free path in onSendClick and reset to false after a successful send,
     * so sendFortune skips the credit deduction exactly once.
     */
    public boolean ucretsizFal = false;
    /**
     * Credit price of the chosen reader, parsed from the picker result and then reduced in place
     * by a successful coupon; onSendClick compares it against the user's balance and sendFortune
     * posts it as "kredi".
     */
    public int krediSayisi;
    public TextView bilgiHead, baslik, ucretsizbilgi, couponInfoTextView, falciAd;
    public EditText niyet;
    public Button falciSec;
    public ImageView cfoto1, cfoto2, cfoto3, cfoto4;
    public ArrayList<String> tarotKartlari = new ArrayList<String>();
    /**
     * Starts at 1 and is raised by revealCard on each of the first four grid picks, so after four
     * picks it is 5 and further picks only show a message.
     */
    public int sira = 1;
    public LayoutInflater inflater;
    public RelativeLayout couponLayout;
    public Spinner falSpin;
    public ArrayAdapter<String> cinsAdapter, yasAdapter, medenihalAdapter;
    public ArrayList<String> yasSpinner = new ArrayList<String>(), cinsSpinner = new ArrayList<String>(), medenihalSpinner = new ArrayList<String>();
    /**
     * Parallel to tarotKartlari, one View visibility constant per grid position; CardAdapter reads
     * it on every redraw, which is how a picked card stays hidden.
     */
    public ArrayList<Integer> cardVisibilities = new ArrayList<>();
    public AlertDialog bilgiDialog;
    public EditText couponEditText;
    public Button tamam;
    /**
     * rumuz, ffoto, falciID and mesgulolduguhalde are filled from the picker result; an empty
     * falciID makes onSendClick reopen the picker. couponRate stays "0.0" and couponCode empty
     * until applyCoupon accepts a code, and sendFortune sends them either way.
     */
    public String rumuz = "", ffoto = "", falciID = "", couponCode = "", couponRate = "0.0", mesgulolduguhalde = "0", youtubeVideoUrl = "";
    public SharedPreferences prefs;
    public ImageView basketIntent;
    public Tracker t;
    public ImageView couponImage;
    /**
     * Both are sent as 0 or 1 strings; applyCoupon sets isCouponUsed to 1 and copies
     * isGeneralCoupon from the server's "isGeneral" value.
     */
    public int isGeneralCoupon = 0;
    public int isCouponUsed = 0;
    public AppHelper appHelper;
    public TextView couponDescTextView;
    public TextView creditInfoTxt;
    /**
     * Stays false until the first coupon response succeeds, and only while it is false does
     * applyCoupon disable the coupon views before its request.
     */
    public boolean couponStatus = false;
    /**
     * Guard so loadAvatar does not start a second profile photo request while one is still in
     * flight; fetchProfilePhoto sets it and both of its callbacks clear it.
     */
    public boolean profilpixisloading = false;
    public String[] falAcilimlar;

    /**
     * The static accessors let anonymous callbacks read and write these fields through the outer
     * activity; the setters return the value they store.
     */
    public static boolean isFreeReading(OzelTarotFali activity) {
        return activity.ucretsizFal;
    }

    public static boolean setFreeReading(OzelTarotFali activity, boolean value) {
        activity.ucretsizFal = value;
        return value;
    }

    public static int getCredits(OzelTarotFali activity) {
        return activity.krediSayisi;
    }

    public static int setCredits(OzelTarotFali activity, int value) {
        activity.krediSayisi = value;
        return value;
    }

    public static EditText getCouponEditText(OzelTarotFali activity) {
        return activity.couponEditText;
    }

    public static void submitCoupon(OzelTarotFali activity, String code) {
        activity.applyCoupon(code);
    }

    /**
     * Asks the server for the user's stored photo name, saves it in appHelper so the next
     * loadAvatar call loads it directly, and loads the small image from the members folder into
     * the given view. A response that is not a JSON array whose first item has "profilfoto" is
     * logged and leaves the view unchanged, and the loading flag is cleared on both success and
     * failure.
     */
    private void fetchProfilePhoto(Activity activity, ImageView profileImage) {
        this.profilpixisloading = true;
        AsyncHttpClient client2 = new AsyncHttpClient();
        RequestParams parametreler2 = new RequestParams();
        parametreler2.put("kullanici", new UserInfo(activity).username);
        parametreler2.put("islem", "profilfoto");
        parametreler2.put("token", TokenHelper.getToken(activity, this.appHelper));
        client2.post(MainActivity.SITE_URL + "/app2/uyeislem.php", parametreler2, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object errorResponse) {
                try {
                    profilpixisloading = false;
                    JSONArray jsonArray = new JSONArray(rawResponse);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    appHelper.setProfilePhoto(jsonObject.getString("profilfoto"));
                    Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + jsonObject.getString("profilfoto")).into(profileImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object errorResponse) {

                profilpixisloading = false;
            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                // Returning null skips the library's parsing, so onSuccess and onFailure work only
                // from the raw response text.
                return null;
            }
        });
    }


    private void onCouponImageClick(View v) {
        showCouponDialog();
    }

    private void onCouponTextClick(View v) {
        showCouponDialog();
    }

    private void onCouponLayoutClick(View v) {
        showCouponDialog();
    }

    /**
     * Builds a new coupon dialog on each call and rebinds couponEditText to its field, so
     * getCouponEditText always refers to the field in the newest dialog.
     */
    public final void showCouponDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.coupon_layout_alert, null);
        couponEditText = (EditText) view.findViewById(R.id.coupon_code_area_edit_txt);
        Button send = (Button) view.findViewById(R.id.coupon_send_btn);
        TextView couponTitle = view.findViewById(R.id.add_coupon_title);
        TextView couponDesc = view.findViewById(R.id.coupon_desc_txt);

        // The length filter is set first and the AllCaps filter is appended after copying the
        // existing array, so both apply: typed text is upper-cased and capped at 20 characters.
        couponEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        InputFilter[] filterArray = new InputFilter[couponEditText.getFilters().length + 1];
        System.arraycopy(couponEditText.getFilters(), 0, filterArray, 0, couponEditText.getFilters().length);
        filterArray[filterArray.length - 1] = new InputFilter.AllCaps();
        couponEditText.setFilters(filterArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.coupon_alert_bg);
        // Touches outside do not close the dialog; it closes only after a code passes the length
        // checks and has been handed to applyCoupon.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed length must be 6 to 20; for example "  AB12  " trims to 4 characters
                // and only shows the too-short toast with the dialog still open. The text
                // submitted afterwards is the untrimmed field content.
                if (getCouponEditText(OzelTarotFali.this).getText().toString().trim().length() < 6) {
                    Toast.makeText(OzelTarotFali.this, getResources().getString(R.string.coupon_code_at_least_alert), Toast.LENGTH_LONG).show();
                    return;
                } else if (getCouponEditText(OzelTarotFali.this).getText().toString().trim().length() > 20) {
                    Toast.makeText(OzelTarotFali.this, getResources().getString(R.string.coupon_code_at_most_alert), Toast.LENGTH_LONG).show();
                    return;
                }
                String code = getCouponEditText(OzelTarotFali.this).getText().toString();
                try {
                    // applyCoupon only starts an asynchronous request, so the dialog closes right
                    // away and the result is shown later from its callback.
                    submitCoupon(OzelTarotFali.this, code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Prefers the YouTube app for youtubeVideoUrl and falls back to any app that can view the URI
     * when resolveActivity finds no handler in that package.
     */
    private void openYoutube(View v) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeVideoUrl));
        intent.setPackage("com.google.android.youtube");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeVideoUrl));
            startActivity(webIntent);
        }
    }

    /**
     * Request code 500 is the one onActivityResult handles; the "kimlik" extra is passed to the
     * picker with the value "tarotyorumu", as onSendClick also does.
     */
    private void openFalciPicker(View v) {

        Intent intent = new Intent(this, FalciSec.class);
        intent.putExtra("kimlik", "tarotyorumu");
        startActivityForResult(intent, 500);
    }

    private void showFormDialog(View v) {

        bilgiDialog.show();
    }

    /**
     * The name must have at least 2 characters. On success the header becomes name, marital
     * status, gender and age joined by single spaces, each looked up by the spinner's selected
     * position, so age position 10 gives "25" because the age list starts at 15.
     */
    private void onFormConfirm(EditText ad, Spinner medenihalspin, Spinner cinsspin, Spinner yasspin, View v) {

        if (ad.length() < 2) {
            appHelper.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);
        } else {
            bilgiDialog.dismiss();
            bilgiHead.setText(ad.getText() + " " + medenihalSpinner.get(medenihalspin.getSelectedItemPosition()).toString() + " " + cinsSpinner.get(cinsspin.getSelectedItemPosition()).toString() + " " + yasSpinner.get(yasspin.getSelectedItemPosition()).toString());
        }
    }

    /**
     * Checks run in this order and stop at the first failure: enough card picks, the form header
     * changed from its canli_8 placeholder, a reader chosen, a reading type other than position 0,
     * an intention of at least 2 characters. Then either the free path, the store when the balance
     * is below the price, or a paid send with the button locked.
     */
    private void onSendClick(View v) {

        if (sira < 4) {
            appHelper.showMessage(getResources().getString(R.string.ozelt_2), "Tamam", 2);
        } else if (bilgiHead.getText().equals(getResources().getString(R.string.canli_8))) {
            appHelper.showMessage(getResources().getString(R.string.canli_9), "Tamam", 2);
        } else if (falciID.equals("")) {
            Intent intent = new Intent(this, FalciSec.class);
            intent.putExtra("kimlik", "tarotyorumu");
            startActivityForResult(intent, 500);
        } else if (falSpin.getSelectedItemPosition() == 0) {
            appHelper.showMessage(getResources().getString(R.string.ozelt_3), "Tamam", 2);
        } else if (niyet.getText().length() < 2) {
            appHelper.showMessage(getResources().getString(R.string.canli_10), "Tamam", 2);
        } else if (ucretsizbilgi.getVisibility() == View.VISIBLE) {
            ucretsizFal = true;
            sendFortune();
        } else if (appHelper.getCreditCount() < krediSayisi) {
            appHelper.openStore("ozeltarot");
        } else {
            tamam.setText(getResources().getString(R.string.please_wait));
            tamam.setClickable(false);
            sendFortune();
        }
    }

    /**
     * Fills the three form lists and wraps them in adapters; onCreate calls it before attaching
     * the adapters to the dialog spinners. Ages run from 15 to 89, 75 entries, so a selected
     * position p means age p + 15.
     */
    public void initFormAdapters() {
        for (int i = 15; i < 90; i++) {
            yasSpinner.add(Integer.toString(i));
        }

        yasAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yasSpinner);

        medenihalSpinner.add(getResources().getString(R.string.mdd_1));
        medenihalSpinner.add(getResources().getString(R.string.mdd_2));
        medenihalSpinner.add(getResources().getString(R.string.mdd_3));
        medenihalSpinner.add(getResources().getString(R.string.mdd_4));
        medenihalSpinner.add(getResources().getString(R.string.mdd_5));
        medenihalSpinner.add(getResources().getString(R.string.mdd_6));
        medenihalSpinner.add(getResources().getString(R.string.mdd_7));
        medenihalSpinner.add(getResources().getString(R.string.mdd_8));
        medenihalSpinner.add(getResources().getString(R.string.mdd_9));

        medenihalAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, medenihalSpinner);

        cinsSpinner.add(getResources().getString(R.string.cns_1));
        cinsSpinner.add(getResources().getString(R.string.cns_2));
        cinsSpinner.add(getResources().getString(R.string.cns_3));

        cinsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cinsSpinner);
    }

    /**
     * Sends the "falacikmi" query with the given region name and shows the returned "mesaj" text
     * in an alert only when "kapali" is the string "1"; failures and parse errors show nothing to
     * the user.
     */
    public void checkRegionStatus(String par) {
        AsyncHttpClient client2 = new AsyncHttpClient();
        RequestParams parametreler2 = new RequestParams();
        parametreler2.put("kullanici", new UserInfo(this).username);
        parametreler2.put("islem", "falacikmi");
        parametreler2.put("bolge", par);
        parametreler2.put("token", appHelper.getFcmToken(OzelTarotFali.this));
        client2.post(MainActivity.SITE_URL + "/app2/genelislem.php", parametreler2, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object errorResponse) {
                try {
                    JSONArray jsonArray = new JSONArray(rawResponse);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    if (jsonObject.getString("kapali").equals("1")) {
                        appHelper.showAlert(jsonObject.getString("mesaj"), "", 2, 0, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object errorResponse) {

            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * A stored photo name other than "bos" or empty is loaded straight away. Otherwise a fetch is
     * posted to the main looper unless one is already running, so repeated calls during a fetch do
     * not start more requests.
     */
    public final void loadAvatar(Activity activity, ImageView v) {

        if (!this.appHelper.getProfilePhoto().equals("bos") && !this.appHelper.getProfilePhoto().equals("")) {//Eger veritabaninda ismi duruyorsa yolu gir
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + this.appHelper.getProfilePhoto()).into(v);//guncellenen resmi yukle
        } else if (!this.profilpixisloading && (this.appHelper.getProfilePhoto().equals("") || this.appHelper.getProfilePhoto().equals("bos"))) {

            new Handler(Looper.getMainLooper()).post(() -> fetchProfilePhoto(activity, v));
        }
    }

    /**
     * Posts the whole order with form, reader, reading type, intention and coupon fields. The
     * loading indicator is hidden in both callbacks, and on failure or a "veri" other than "1" the
     * send button is restored and made clickable again.
     */
    public void sendFortune() {
        AppHelper.showLoading(getResources().getString(R.string.hkf_5), true, OzelTarotFali.this);
        AsyncHttpClient client2 = new AsyncHttpClient();
        RequestParams parametreler2 = new RequestParams();
        parametreler2.put("kullanici", new UserInfo(this).username);
        parametreler2.put("islem", "falgonderdo");
        parametreler2.put("kredi", String.valueOf(krediSayisi));
        parametreler2.put("pushid", appHelper.getFcmToken(OzelTarotFali.this));
        // The "sipid" value "ucretsizfal" marks a free order; paid orders send an empty string.
        if (ucretsizFal) parametreler2.put("sipid", "ucretsizfal");
        else parametreler2.put("sipid", "");
        parametreler2.put("bilgiler", bilgiHead.getText().toString());
        parametreler2.put("falci", falciID);
        parametreler2.put("rumuz", rumuz);
        parametreler2.put("ffoto", ffoto);
        parametreler2.put("niyet", niyet.getText().toString());
        // The reading type is sent as the spinner index; onSendClick has already rejected index 0,
        // so values 1 to 5 reach this line.
        parametreler2.put("acilim", String.valueOf(falSpin.getSelectedItemPosition()));
        parametreler2.put("mesgulolduguhalde", mesgulolduguhalde);
        parametreler2.put("isCouponUsed", String.valueOf(isCouponUsed));
        parametreler2.put("couponCode", couponCode);
        parametreler2.put("couponRate", couponRate);

        EventLogger eventLogger = new EventLogger();
        parametreler2.put("couponType", "ozeltarot");

        parametreler2.put("isGeneralCoupon", String.valueOf(isGeneralCoupon));


        String postURL;

        postURL = "app/ozelfalgondertarot2.php";
        client2.post(MainActivity.SITE_URL + "/" + postURL, parametreler2, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object errorResponse) {
                try {
                    AppHelper.showLoading("", false, OzelTarotFali.this);

                    JSONArray jsonArray = new JSONArray(rawResponse);
                    JSONObject jsonObjectt = (JSONObject) jsonArray.get(0);
                    String veri = jsonObjectt.getString("veri");
                    String message = jsonObjectt.getString("mesaj");
                    String durum = jsonObjectt.getString("zaman");
                    // On success the local balance drops by krediSayisi only for paid orders, for
                    // example 12 - 5 = 7, then the free flag is cleared. The delivery text depends
                    // on "zaman" equal to "2" first and otherwise on mesgulolduguhalde, and
                    // OzelTarotBildirimServis is started afterwards.
                    if (veri.equals("1")) {
                        if (!OzelTarotFali.isFreeReading(OzelTarotFali.this))
                            appHelper.setCredits(appHelper.getCreditCount() - OzelTarotFali.getCredits(OzelTarotFali.this));
                        OzelTarotFali.setFreeReading(OzelTarotFali.this, false);
                        String delivery = "";
                        if (durum.equals("2")) {
                            delivery = getResources().getString(R.string.oaf_4);
                        } else {
                            if (mesgulolduguhalde.equals("1")) {
                                delivery = getResources().getString(R.string.ozel_tarot_mesgul_mesaj);
                            } else {
                                delivery = getResources().getString(R.string.oaf_5);
                            }
                        }
                        appHelper.showAlert(String.format(getResources().getString(R.string.ozelt_5), delivery), "", 1, 0, true);
                        startService(new Intent(OzelTarotFali.this, OzelTarotBildirimServis.class));

                    } else {
                        tamam.setText(getResources().getString(R.string.oaf_7));
                        tamam.setClickable(true);
                        appHelper.showAlert(message, "", 3, 0, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object errorResponse) {
                AppHelper.showLoading("", false, OzelTarotFali.this);
                tamam.setText(getResources().getString(R.string.oaf_7));
                tamam.setClickable(true);
                appHelper.showAlert(getResources().getString(R.string.hkf_4), "", 3, 0, false);
            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Sends the code to the coupon API under type "ozeltarot". On acceptance the layout hides and
     * the price drops by the truncated share, for example krediSayisi 10 with couponRate "0.25"
     * gives 10 - (int)(2.5) = 8. A rejection re-enables the coupon views.
     */
    public final void applyCoupon(String code) {
        if (!couponStatus) {
            couponImage.setClickable(false);
            couponDescTextView.setClickable(false);
        }

        String AddCouponUrl = MainActivity.API_URL + "/api/couponCode/control";
        AsyncHttpClient client2 = new AsyncHttpClient();
        RequestParams parametreler2 = new RequestParams();
        parametreler2.put("user", new UserInfo(this).username);
        parametreler2.put("token", appHelper.getFcmToken(OzelTarotFali.this));

        EventLogger eventLogger = new EventLogger();
        parametreler2.put("type", "ozeltarot");

        parametreler2.put("couponCode", code);
        EventLogger eventLogger2 = new EventLogger();
        parametreler2.put("device", "android");
        client2.post(AddCouponUrl, parametreler2, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object errorResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    // This local shadows the field; the assignment after the try block sets the
                    // field, so any success response, accepted or rejected, marks the first check
                    // as done.
                    final boolean couponStatus = jsonObject.getBoolean("status");
                    final String couponMessage = jsonObject.getString("message");
                    if (couponStatus) {
                        isCouponUsed = 1;
                        couponLayout.setVisibility(View.GONE);
                        couponCode = code;
                        couponRate = jsonObject.getString("couponRate");
                        // Float.parseFloat throws NumberFormatException for a non-numeric
                        // "couponRate", which the JSONException catch does not handle.
                        float couponDiscount = Float.parseFloat(couponRate);
                        isGeneralCoupon = jsonObject.getInt("isGeneral");
                        creditInfoTxt.setVisibility(View.VISIBLE);
                        OzelTarotFali.setCredits(OzelTarotFali.this, OzelTarotFali.getCredits(OzelTarotFali.this) - (int) ((float) OzelTarotFali.getCredits(OzelTarotFali.this) * (couponDiscount)));
                        creditInfoTxt.setText(String.format(getResources().getString(R.string.cupon_credit_text_for_fortunes), String.valueOf(OzelTarotFali.getCredits(OzelTarotFali.this))));
                        // Posted so the accepted message is shown only if the activity is not
                        // finishing by the time it runs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    appHelper.showMessage(couponMessage, "Tamam", 1);
                                }
                            }
                        });
                    } else {
                        appHelper.showMessage(couponMessage, "Tamam", 3);
                        couponImage.setClickable(true);
                        couponDescTextView.setClickable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                couponStatus = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object errorResponse) {
                // A network failure re-enables the coupon views but leaves couponStatus unchanged.
                couponImage.setClickable(true);
                couponDescTextView.setClickable(true);
            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * All three coupon views open the same coupon dialog, so a tap anywhere in the coupon area
     * starts the flow.
     */
    public final void initializeCouponViews() {
        couponLayout = (RelativeLayout) findViewById(R.id.relative_coupon_code);
        couponImage = (ImageView) findViewById(R.id.coupon_code_img);
        couponDescTextView = (TextView) findViewById(R.id.coupon_code_txt_view);
        creditInfoTxt = (TextView) findViewById(R.id.krediText);
        couponImage.setOnClickListener(v -> onCouponImageClick(v));
        couponDescTextView.setOnClickListener(v -> onCouponTextClick(v));
        couponLayout.setOnClickListener(v -> onCouponLayoutClick(v));
    }

    public static class CardHolder {
        public ImageView cover;
    }

    /**
     * Serves one face-down card per entry of tarotKartlari; clicks are handled by position only,
     * which is why getItem returns null and getItemId returns 0.
     */
    public class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tarotKartlari.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A new row is inflated on every call, and its visibility comes from cardVisibilities,
            // so a hidden card stays hidden after notifyDataSetChanged.
            View row = inflater.inflate(R.layout.adapter_su_fali, null);
            CardHolder holder = new CardHolder();
            holder.cover = (ImageView) row.findViewById(R.id.gizlikapat);
            // Sizes are converted from 40 by 60 dp through appHelper, so the card keeps the same
            // proportions across screen densities.
            holder.cover.getLayoutParams().height = appHelper.convertDpToPx(60);
            holder.cover.getLayoutParams().width = appHelper.convertDpToPx(40);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.cover.setImageResource(R.drawable.tarot_cover);
            holder.cover.setVisibility(cardVisibilities.get(arg0));
            return row;
        }
    }

    /**
     * Advances sira after setting the slot's image, so the grid click handler's switch sends the
     * next pick to the next slot.
     */
    public void revealCard(ImageView img) {
        img.setImageResource(R.drawable.tarot_cover);
        sira++;
    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be cancelled, so the screen closes only through the positive button;
        // the negative button does nothing.
        LovelyStandardDialog dialog = new LovelyStandardDialog(OzelTarotFali.this, LovelyStandardDialog.ButtonLayout.VERTICAL);
        dialog.setTopColorRes(R.color.ana_mor_acik)
                .setButtonsColorRes(R.color.kirmizi)
                .setIcon(R.drawable.menu_cikis)
                .setTitle(getResources().getString(R.string.cikmak_emin_misiniz))
                .setCancelable(false)
                .setPositiveButton("Evet", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no_string), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, and the views bound here are used
        // by every handler set later in this method.
        setContentView(R.layout.main_activity_ozel_tarot_fali);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        t = application.getTracker();
        t.setScreenName(getResources().getString(R.string.title_activity_ozel_tarot_fali));
        t.send(new HitBuilders.ScreenViewBuilder().build());
        ucretsizbilgi = (TextView) findViewById(R.id.ucretsizbilgi);
        couponInfoTextView = (TextView) findViewById(R.id.couponLink);

        String packageName = this.getPackageName();
        prefs = this.getApplicationContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
        cfoto1 = (ImageView) findViewById(R.id.cfoto1);
        cfoto2 = (ImageView) findViewById(R.id.foto2);
        cfoto3 = (ImageView) findViewById(R.id.foto3);
        cfoto4 = (ImageView) findViewById(R.id.foto4);
        falciSec = (Button) findViewById(R.id.falcisecbuton);

        anaBolge = (RelativeLayout) findViewById(R.id.falgonder_relative_welcome);
        ustFoto = (ImageView) findViewById(R.id.falgonder_top_image);
        profilFoto = (ImageView) findViewById(R.id.profilPhotoImage);
        tarotsecBolge = (RelativeLayout) findViewById(R.id.tarotsec_bolge_relative);
        baslik = (TextView) findViewById(R.id.falbaslik);
        oFalBolge = (RelativeLayout) findViewById(R.id.fal_scroll_relative);
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        oFalPrfBolge = (RelativeLayout) findViewById(R.id.ozelfalrelative);
        falciResim = (ImageView) findViewById(R.id.falciresim);
        falciAd = (TextView) findViewById(R.id.falciisim);

        bilgiHead = (TextView) findViewById(R.id.bilgilerhead);

        tamam = (Button) findViewById(R.id.ozelfalgonder);
        initializeCouponViews();
        try {
            // A NullPointerException from constructing or running EkstraFalKontrol is swallowed so
            // the rest of setup still runs; it gets ucretsizbilgi, the view that onSendClick
            // checks for the free path.
            EkstraFalKontrol ekstraFalKontrol = new EkstraFalKontrol(OzelTarotFali.this, ucretsizbilgi);
            ekstraFalKontrol.execute("ozeltarot");
        } catch (NullPointerException npe) {

        }
        // appHelper is created only here; handlers and callbacks that use it run after onCreate
        // returns, and loadAvatar below depends on it already being set.
        appHelper = new AppHelper(this);
        appHelper.setActivity(this);
        appHelper.loadBadgeImage(ustFoto, this, false);

        try {
            // MainActivity.getInstance may be null, so avatar, coupon link and title setup are
            // skipped then; couponActive, when not empty, becomes the URL the coupon link opens.
            if (MainActivity.getInstance() != null) {
                if (!MainActivity.getInstance().userBadge.equals("")) {
                    loadAvatar(OzelTarotFali.this, profilFoto);
                    profilFoto.setVisibility(View.VISIBLE);
                }
                if (!MainActivity.getInstance().couponActive.equals("")) {
                    couponInfoTextView.setVisibility(View.VISIBLE);
                    youtubeVideoUrl = MainActivity.getInstance().couponActive;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        couponInfoTextView.setOnClickListener(view -> openYoutube(view));
        falciSec.setOnClickListener(v -> openFalciPicker(v));
        if (MainActivity.getInstance() != null) {
            if (!MainActivity.getInstance().privateTarotTitle.equals("")) {
                baslik.setText(MainActivity.getInstance().privateTarotTitle);
            }
        }

        appHelper.styleActionBar(getSupportActionBar(),getResources().getString(R.string.title_activity_ozel_tarot_fali));



        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            // The notice appears only when notifications are off and the stored preference has not
            // been set to "gostermebirdaha".
            if (!notificationManagerCompat.areNotificationsEnabled()) {
                if (!appHelper.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")) {
                    appHelper.showAppUpdateNotice();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            checkRegionStatus("ozeltarot");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NotificationManager manager = (NotificationManager) (this.getSystemService(Context.NOTIFICATION_SERVICE));
            // Clears any notification posted under id 102; errors from the system service are only
            // logged.
            manager.cancel(102);
        } catch (Exception e) {
            e.printStackTrace();
        }
        niyet = (EditText) findViewById(R.id.niyet);
        appHelper.showOnceDialog("ozeltarottanit3",getResources().getString(R.string.otf_1),R.drawable.yenimenu_ozeltarot,0);
        falAcilimlar = new String[]{
                getResources().getString(R.string.otf_n_1),
                getResources().getString(R.string.otf_n_2),
                getResources().getString(R.string.otf_n_3),
                getResources().getString(R.string.otf_n_4),
                getResources().getString(R.string.otf_n_5),
                getResources().getString(R.string.otf_n_6)
        };
        // The six entries are copied into a modifiable list for the adapter; position 0 is what
        // onSendClick rejects as no reading type chosen.
        ArrayList<String> arrayListx = new ArrayList<String>(Arrays.asList(falAcilimlar));
        falSpin = (Spinner) findViewById(R.id.acilimspinner);
        final ArrayAdapter<String> arrayAdaptercey = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, arrayListx);
        falSpin.setAdapter(arrayAdaptercey);

        // Inflated once and reused as the content of bilgiDialog, so the spinners and name field
        // found below keep their values between openings.
        View dialogOFAlert = inflater.inflate(R.layout.ozel_fal_alert, null);

        // Loop bounds 1 to 78 give 78 grid entries, each starting visible.
        for (int i = 1; i < 79; i++) {
            tarotKartlari.add(Integer.toString(i));
            cardVisibilities.add(View.VISIBLE);
        }


        final GridView gridview = (GridView) findViewById(R.id.tarotkartlari);

        final CardAdapter adapter = new CardAdapter();

        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View selectedCard,
                                    int position, long id) {
                // Only the first four picks hide a card, while sira is 1 to 4; later clicks still
                // run notifyDataSetChanged but change nothing and only show the message.
                if (sira <= 4) cardVisibilities.set(position, View.INVISIBLE);
                adapter.notifyDataSetChanged();
                switch (sira) {
                    case 1:
                        revealCard(cfoto1);
                        break;
                    case 2:
                        revealCard(cfoto2);
                        break;
                    case 3:
                        revealCard(cfoto3);
                        break;
                    case 4:
                        revealCard(cfoto4);
                        appHelper.showMessage(getResources().getString(R.string.ozelt_1), "Tamam", 1);
                        break;
                    default:
                        appHelper.showMessage(getResources().getString(R.string.ozelt_1), "Tamam", 1);
                        break;
                }
            }
        });

        // Must run before the spinners get their adapters, because the adapters it creates are
        // still null until then.
        initFormAdapters();

        Spinner medenihalspin = (Spinner) dialogOFAlert.findViewById(R.id.medenihalspin);
        Spinner yasspin = (Spinner) dialogOFAlert.findViewById(R.id.yasspin);
        Spinner cinsspin = (Spinner) dialogOFAlert.findViewById(R.id.cinsspin);
        EditText ad = (EditText) dialogOFAlert.findViewById(R.id.ad);

        medenihalspin.setAdapter(medenihalAdapter);

        yasspin.setAdapter(yasAdapter);

        cinsspin.setAdapter(cinsAdapter);

        AlertDialog.Builder bilgiDialogBuilder = new AlertDialog.Builder(OzelTarotFali.this);

        bilgiDialogBuilder.setTitle(getResources().getString(R.string.canli_6));
        bilgiDialogBuilder.setView(dialogOFAlert);

        bilgiDialog = bilgiDialogBuilder.create();

        Button dialogTamam = (Button) dialogOFAlert.findViewById(R.id.tamam);

        bilgiHead.setOnClickListener(v -> showFormDialog(v));

        appHelper.applySegoeFont(bilgiHead,baslik,niyet,tamam);

        // The confirm handler captures these dialog views directly, so it always reads the same
        // spinners and name field built above.
        dialogTamam.setOnClickListener(v -> onFormConfirm(ad, medenihalspin, cinsspin, yasspin, v));

        tamam.setOnClickListener(v -> onSendClick(v));

    }

    /**
     * The store icon is a custom action view, so its own click listener opens the store;
     * onOptionsItemSelected also handles the same item id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kahve__fali, menu);

        basketIntent = (ImageView) menu.findItem(R.id.magazamenuitem).getActionView();
        Drawable drawable = getResources().getDrawable(R.drawable.addtobasketicon);
        basketIntent.setImageDrawable(drawable);
        basketIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                appHelper.openStore("ozeltarot");
            }
        });
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            appHelper.showAlert(getResources().getString(R.string.ozelt_4),"",1,0,false);
        } else if (id == R.id.magazamenuitem) {

            appHelper.openStore("ozeltarot");

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 500 from the reader picker is handled. With RESULT_OK the data intent
        // must carry the extras read below, and "kredi" must be a decimal integer string or
        // parseInt throws. On success the picker button hides and the card area replaces the
        // welcome area.
        switch (requestCode) {
            case 500:
                if (resultCode == RESULT_OK) {
                    falciSec.setVisibility(View.GONE);
                    rumuz = data.getStringExtra("rumuz");
                    ffoto = data.getStringExtra("resim");
                    falciID = data.getStringExtra("falci");
                    krediSayisi = Integer.parseInt(data.getStringExtra("kredi"));
                    mesgulolduguhalde = data.getStringExtra("mesgulolduguhalde");
                    Picasso.get().load(data.getStringExtra("resim")).into(falciResim);
                    falciAd.setText(data.getStringExtra("rumuz"));
                    falciResim.setVisibility(View.VISIBLE);
                    falciAd.setVisibility(View.VISIBLE);
                    tarotsecBolge.setVisibility(View.VISIBLE);
                    anaBolge.setVisibility(View.GONE);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    appHelper.showMessage(getResources().getString(R.string.o_kf_7), "", 2);
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
