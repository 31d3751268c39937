/*
 * Builds the form for a two-person reading (names, ages, signs, marital status and a note) and
 * posts it to the server as a paid, free or purchased request. onCreate fills the spinners from
 * fixed lists, starts background checks for a free offer, for whether sending is closed and for
 * the current credit cost, then wires the send button. A send sets siparis_id and runs falgonder,
 * whose onPostExecute subtracts kredi from the local credit count unless freeFortune is set. The
 * coupon flow validates a code, posts it and on success lowers kredi and records the coupon fields
 * that falgonder later sends. errorKind, kredi, messages and info are mutable state shared by UI
 * callbacks and the background tasks.
 */
package fallar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.EventLogger;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;
import valvara.OzelAskBildirimServis;

public class Ozel_Ask_Fali extends AppCompatActivity
{
    public LayoutInflater layoutinflater;

    /**
     * Its status is read by fallarAcikmi.onPreExecute; any value other than 1 cancels the
     * open/closed check before it runs.
     */
    public ConnectionChecker userSession;

    /**
     * Package-private preferences whose keys are the username followed by a fortune name;
     * couponControl reads such a key and resetSharedPref empties it.
     */
    public SharedPreferences settings;

    public AppHelper dialogs;

    /**
     * Used only in onActivityResult for request code 1001, to reset or apply the purchase and to
     * refresh inventory.
     */
    public BillingManager billingManager;

    public ArrayAdapter<String> adapter;

    public EditText ekbilgitxt;
    /**
     * Reassigned every time showCouponCodeAlertDialog inflates a new dialog, so the send handler
     * always reads the field of the dialog currently shown.
     */
    public EditText couponCodeAreaEditText;

    public ImageView basketButton;
    public ImageView couponCodeImage;

    /**
     * Sends one screen-view hit from onCreate.
     */
    public Tracker mTracker;

    /**
     * The send button; the paid path disables it and changes its label, and falgonder restores
     * both when the request fails.
     */
    public Button pointsButtonAsk;

    /**
     * The selected position of each spinner is used as an index into yaslar, burclar or
     * maritalstatus, so every adapter must be built from the same list, in the same order, as the
     * one indexed when sending.
     */
    public Spinner yas1spin;
    public Spinner yas2spin;
    public Spinner burc1spin;
    public Spinner burc2spin;
    public Spinner medeni1spin;
    public Spinner medeni2spin;

    /**
     * Its visibility acts as the free-offer flag: when VISIBLE a send skips the credit check and
     * goes out with siparis_id "ucretsizfal". The view is handed to EkstraFalKontrol in onCreate.
     */
    public TextView noticetxt;
    public TextView kalanlimityaz;
    public TextView ad1text;
    public TextView ad2text;
    public TextView limitaskfalyaz;
    public TextView ozelask_couponlink;
    public TextView couponCodeTextView;
    public TextView krediTextView;

    public ArrayList<String> liste = new ArrayList<String>();
    /**
     * Filled by fallarAcikmi with the values of kapali, neden and zaman in that order;
     * onPostExecute reads them back by index 0, 2 and 1.
     */
    public ArrayList<String> info = new ArrayList<String>();
    public ArrayList<String> fortunePackages = new ArrayList<String>();
    public ArrayList<String> maritalstatus = new ArrayList<String>();

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Ozel_Ask_Fali webgorunum;

    /**
     * Twelve resource strings in fixed order; the sign sent is the entry at the spinner's selected
     * position.
     */
    public List<String> burclar;

    /**
     * Result buffer of falgonder: index 0 holds veri, 1 holds zaman, 2 holds mesaj. It is cleared
     * to nulls at the start of every run, so a failed request leaves nulls rather than an earlier
     * answer.
     */
    public String[] messages = new String[3];
    /**
     * Compared with the purchased productId and appended to the username to form the preference
     * key used by couponControl and resetSharedPref.
     */
    public String fortune_type = "askfali";
    /**
     * Sent as siparisid: "ucretsizfal" for a free send, the purchase orderId after a purchase,
     * empty for a credit send.
     */
    public String siparis_id = "";
    /**
     * Fraction returned by the coupon server as text; it is parsed to reduce kredi and also sent
     * back unchanged with the fortune.
     */
    public String couponRate = "0.0";
    public String couponCode = "";
    public String couponLinkAdress = "";

    /**
     * Holds "16" through "65", fifty entries, filled in onCreate.
     */
    public final ArrayList<String> yaslar = new ArrayList<String>();

    /**
     * Becomes true after the first coupon answer of any kind; only before that does sendCouponCode
     * disable the coupon views.
     */
    public boolean couponResponded = false;

    // Set while a free fortune is being sent, so no credit is deducted afterwards
    public boolean freeFortune;

    /**
     * Set to 1 by network or parse failures in either task; the next onPostExecute shows one
     * generic error and resets it to 0.
     */
    public int errorKind = 0;
    /**
     * Credit cost of one send: 34 until kredi_yukle replaces it with the server value, then
     * reduced by an accepted coupon.
     */
    public int kredi = 34;
    /**
     * Value of isGeneral from an accepted coupon, sent with the fortune as isGeneralCoupon.
     */
    public int isGeneralCoupon = 0;
    /**
     * Becomes 1 once a coupon is accepted and is sent with the fortune.
     */
    public int isCouponUsed = 0;

    public RelativeLayout couponCodeLayout;

    /**
     * A thread policy that permits everything; both background tasks install it on their worker
     * thread before doing network I/O.
     */
    public StrictMode.ThreadPolicy gfgPolicy =
            new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * One of three click targets (image, text, surrounding layout) that all open the same coupon
     * dialog.
     */
    private void couponCodeImageClicked(View view)
    {
        showCouponCodeAlertDialog();
    }

    private void couponCodeTextViewClicked(View view)
    {
        showCouponCodeAlertDialog();
    }

    private void couponCodeLayoutClicked(View view)
    {
        showCouponCodeAlertDialog();
    }

    /**
     * Opens couponLinkAdress, first restricted to one app package; resolveActivity returns null
     * when that package is not installed or cannot handle the link, and the second intent then
     * lets any viewer open it.
     */
    private void couponLinkTextClicked(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(couponLinkAdress));
        intent.setPackage("com.google.android.youtube");
        if(intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(intent);
        }
        else
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(couponLinkAdress)));
        }
    }

    /**
     * Accepts a code whose trimmed length is 6 to 20; anything shorter or longer only shows a
     * toast and leaves the dialog open. For example, " AB12CD " trims to six characters and
     * passes. The untrimmed text is what gets sent.
     */
    private void couponAlertSendButtonClicked(AlertDialog alertDialog, View view)
    {
        if(couponCodeAreaEditText.getText().toString().trim().length() < 6)
        {
            Toast coupon_at_least_alert = Toast.makeText(this, getResources().getString(R.string.coupon_code_at_least_alert), Toast.LENGTH_LONG);
            coupon_at_least_alert.show();
        }
        else if(couponCodeAreaEditText.getText().toString().trim().length() > 20)
        {
            Toast coupon_at_most_alert = Toast.makeText(this, getResources().getString(R.string.coupon_code_at_most_alert), Toast.LENGTH_LONG);
            coupon_at_most_alert.show();
        }
        else
        {
            String couponCode = couponCodeAreaEditText.getText().toString();
            try
            {
                sendCouponCode(couponCode);
            }
            catch (Exception couponCodeException)
            {
                // A failure while starting the request is only logged; the dialog is still
                // dismissed.
                couponCodeException.printStackTrace();
            }
            alertDialog.dismiss();
        }
    }

    /**
     * Handles the purchase flow started with request code 1001 and, when the bought product
     * matches fortune_type, sends the form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String purchaseData = null;
        if (requestCode == 1001)
        {
            try
            {
                // Throws when no result Intent comes back, as on cancel; the purchase is then
                // reset and purchaseData stays null.
                purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                dialogs.showCustomToast(getResources().getString(R.string.satin_error), 2);
                billingManager.resetPurchase(fortune_type);
            }
            // Only a successful result goes on; any other result code ends here with nothing sent.
            if (resultCode == RESULT_OK)
            {
                String productId = null;

                try
                {
                    JSONObject jo = new JSONObject(purchaseData);
                    productId = jo.getString("productId");
                    // The orderId is stored in siparis_id so falgonder reports it as siparisid.
                    siparis_id = jo.getString("orderId");
                    billingManager.billingHelper.queryInventoryAsync(billingManager.inventoryListener);
                }
                catch (JSONException e)
                {
                    // If the purchase data cannot be parsed, a message is shown and the method
                    // returns before anything is sent.
                    dialogs.showMessage(getResources().getString(R.string.anlik_13), "Tamam", 3);
                    e.printStackTrace();
                    return;
                }
                try
                {
                    // A different product id means the purchase was not for this reading, so
                    // nothing is sent or applied.
                    if (productId.equals(fortune_type))
                    {
                        new falgonder().execute("askfaligonder", ad1text.getText().toString(), ad2text.getText().toString(),
                                yaslar.get(yas1spin.getSelectedItemPosition()).toString(),
                                yaslar.get(yas2spin.getSelectedItemPosition()).toString(),
                                burclar.get(burc1spin.getSelectedItemPosition()).toString(),
                                burclar.get(burc2spin.getSelectedItemPosition()).toString(),
                                maritalstatus.get(medeni1spin.getSelectedItemPosition()).toString(),
                                maritalstatus.get(medeni2spin.getSelectedItemPosition()).toString(),
                                ekbilgitxt.getText().toString());
                        // The purchase is applied right after the request starts, without waiting
                        // for the server's answer.
                        billingManager.applyPurchase(fortune_type, limitaskfalyaz);
                    }
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Exit confirmation; it cannot be cancelled, so only a button closes it, and the negative
        // button just dismisses it.
        LovelyStandardDialog dialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL);

        ((LovelyStandardDialog) dialog
                .setTopColorRes(R.color.ana_mor_acik)
                .setButtonsColorRes(R.color.kirmizi)
                .setIcon(R.drawable.menu_cikis)
                .setTitle(getResources().getString(R.string.cikmak_emin_misiniz))
                .setCancelable(false))
                .setPositiveButton("Evet", new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no_string), new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {}
                })
                .show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        {
            setContentView(R.layout.main_activity_ozel_ask_fali);

            AnalyticsApplication application = (AnalyticsApplication)getApplication();
            mTracker = application.getTracker();

            // Sends a single screen-view hit named by a resource string.
            mTracker.setScreenName(getResources().getString(R.string.oaf_1));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            layoutinflater  = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try
            {
                // Clears the notification posted under id 104; any failure is only logged.
                NotificationManager nf = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nf.cancel(104);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            TextView baslik = (TextView) findViewById(R.id.falbaslik);

            // Replaces the screen title with MainActivity's privateLoveTitle when an instance
            // exists and the title is non-empty.
            if (MainActivity.getInstance() != null) {
                if (!MainActivity.getInstance().privateLoveTitle.equals("")) {
                    baslik.setText(MainActivity.getInstance().privateLoveTitle);
                }
            }

            (userSession) = new ConnectionChecker(this);

            String packageName = getPackageName();
            settings = getApplicationContext().getSharedPreferences(packageName, MODE_PRIVATE);

            dialogs = new AppHelper(this);
            dialogs.setActivity(this);

            pointsButtonAsk = (Button) findViewById(R.id.kftpuankazan);

            kalanlimityaz = findViewById(R.id.kalanlimityazi);

            burclar = Arrays.asList(getResources().getString(R.string.burc_1), getResources().getString(R.string.burc_2), getResources().getString(R.string.burc_3)
                    , getResources().getString(R.string.burc_4), getResources().getString(R.string.burc_5), getResources().getString(R.string.burc_6)
                    , getResources().getString(R.string.burc_7), getResources().getString(R.string.burc_8), getResources().getString(R.string.burc_9)
                    , getResources().getString(R.string.burc_10), getResources().getString(R.string.burc_11), getResources().getString(R.string.burc_12));

            // Adds ages 16 through 65; the upper bound 66 is exclusive.
            for (int i = 16; i < 66; i++)
            {
                yaslar.add(Integer.toString(i));
            }

            (ad1text) = (TextView) findViewById(R.id.ad1);

            (ad2text) = (TextView) findViewById(R.id.ad2);

            (burc1spin) = (Spinner) findViewById(R.id.burc1);

            (burc2spin) = (Spinner) findViewById(R.id.burc2);

            (yas1spin) = (Spinner) findViewById(R.id.yas1);

            (yas2spin) = (Spinner) findViewById(R.id.yas2);

            (ekbilgitxt) = (EditText) findViewById(R.id.ekbilgi);

            (medeni1spin) = (Spinner) findViewById(R.id.medeni1);

            (medeni2spin) = (Spinner) findViewById(R.id.medeni2);

            (noticetxt) = (TextView) findViewById(R.id.ucretsizbilgi);

            ozelask_couponlink = (TextView)findViewById(R.id.couponLink);

            // Must run before any coupon path, since sendCouponCode and couponControl use the
            // views it looks up.
            initCouponViews();

            yas1spin.setAdapter(new ArrayAdapter<String>
                    (this, android.R.layout.simple_list_item_1, yaslar));
            yas2spin.setAdapter(new ArrayAdapter<String>
                    (this, android.R.layout.simple_list_item_1, yaslar));

            burc1spin.setAdapter(new ArrayAdapter<String>
                    (this, android.R.layout.simple_list_item_1, burclar));
            burc2spin.setAdapter(new ArrayAdapter<String>
                    (this, android.R.layout.simple_list_item_1, burclar));

            maritalstatus.add(getResources().getString(R.string.mdd_1));
            maritalstatus.add(getResources().getString(R.string.mdd_2));
            maritalstatus.add(getResources().getString(R.string.mdd_3));
            maritalstatus.add(getResources().getString(R.string.mdd_4));
            maritalstatus.add(getResources().getString(R.string.mdd_5));
            maritalstatus.add(getResources().getString(R.string.mdd_6));
            maritalstatus.add(getResources().getString(R.string.mdd_7));
            maritalstatus.add(getResources().getString(R.string.mdd_8));
            maritalstatus.add(getResources().getString(R.string.mdd_9));

            // The marital-status spinners use a custom row layout, and both share one adapter
            // backed by maritalstatus.
            adapter = new ArrayAdapter<String>(this, R.layout.adapter_spin, R.id.listetext, maritalstatus);

            medeni1spin.setAdapter(adapter);
            medeni2spin.setAdapter(adapter);

            fortunePackages.add("askfali");

            webgorunum = Ozel_Ask_Fali.this;

            // The coupon link is shown only when MainActivity reports a non-empty address, which
            // also becomes the target of couponLinkTextClicked.
            if (MainActivity.getInstance() != null) {
                if (!MainActivity.getInstance().couponActive.equals("")) {
                    ozelask_couponlink.setVisibility(View.VISIBLE);
                    couponLinkAdress = MainActivity.getInstance().couponActive;
                }
            }

            try
            {
                // When notifications are off, a notice is shown unless the stored preference
                // "alertfalgosterbildirim" equals "gostermebirdaha".
                if(!NotificationManagerCompat.from(this).areNotificationsEnabled())
                {
                    if (!dialogs.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")) {
                        dialogs.showAppUpdateNotice();
                    }
                }
            }catch (Exception e) {e.printStackTrace();}

            try
            {
                // Both checks run asynchronously; only a NullPointerException thrown while
                // starting them is caught.
                new EkstraFalKontrol(this, noticetxt).execute("ozelask");
                new fallarAcikmi().execute();
            }catch(NullPointerException e)
            {

            }

            // May relabel the send button; the returned flag is not used here.
            couponControl(fortune_type);

            // Runs asynchronously, so a send made before the answer arrives uses the default kredi
            // of 34.
            kredi_yukle("ozelask");

            // Shown once, tracked under the key "ozelasktanit2".
            dialogs.showOnceDialog("ozelasktanit2", getResources().getString(R.string.oaf_2), R.drawable.yenimenu_askfali, 0);

            ozelask_couponlink.setOnClickListener(view -> couponLinkTextClicked(view));

            // Both names must be at least two characters. A visible notice sends for free without
            // checking credits; otherwise a balance below kredi opens the insufficient-credit
            // dialog (say 30 credits against a cost of 34), and a sufficient balance disables the
            // button before sending.
            pointsButtonAsk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (ad1text.getText().toString().length() >= 2)
                    {
                        if (ad2text.getText().toString().length() >= 2)
                        {
                            {
                                if (noticetxt.getVisibility() == View.VISIBLE)
                                {
                                    // Set before sending so falgonder.onPostExecute skips the
                                    // credit deduction; it resets the flag after a successful
                                    // send.
                                    freeFortune = true;
                                    sendFortune();
                                }
                                else if (dialogs.getCreditCount() < kredi)
                                {
                                    dialogs.showInsufficientCreditDialog("ozelask");
                                }
                                else
                                {
                                    pointsButtonAsk.setText(getResources().getString(R.string.please_wait));
                                    pointsButtonAsk.setClickable(false);
                                    sendFortune();
                                }
                            }
                        } else
                        {
                            dialogs.showMessage(getResources().getString(R.string.ask_1), "Tamam", 2);
                        }
                    }
                    else
                    {
                        dialogs.showMessage(getResources().getString(R.string.ask_1), "Tamam", 2);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The basket action view opens the store for "ozelask".
        getMenuInflater().inflate(R.menu.kahve__fali, menu);
        MenuItem menuItem = menu.findItem(R.id.magazamenuitem);
        (basketButton) = (ImageView)menuItem.getActionView();
        (basketButton).setImageDrawable(getResources().getDrawable(R.drawable.addtobasketicon));
        (basketButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogs.openStore("ozelask");
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Shows the intro text as an alert and still passes the item on to the superclass.
        if (id == R.id.action_settings)
        {
            dialogs.showAlert(getResources().getString(R.string.oaf_2), "", 1, 0, false);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the coupon views and makes all three clickable areas open the same dialog;
     * krediTextView stays as laid out until a coupon is accepted.
     */
    public final void initCouponViews()
    {
        (couponCodeLayout) = findViewById(R.id.relative_coupon_code);

        (couponCodeImage) = findViewById(R.id.coupon_code_img);

        (couponCodeTextView) = findViewById(R.id.coupon_code_txt_view);

        (krediTextView) = findViewById(R.id.krediText);

        (couponCodeImage).setOnClickListener(view -> couponCodeImageClicked(view));

        (couponCodeTextView).setOnClickListener(view -> couponCodeTextViewClicked(view));

        (couponCodeLayout).setOnClickListener(view -> couponCodeLayoutClicked(view));
    }

    /**
     * Recomputes siparis_id from the free-offer flag on every call, so a purchase order id left
     * from an earlier send is not reused. The arguments must stay in the order that doInBackground
     * reads by index: 0 islem, 1–2 names, 3–4 ages, 5–6 signs, 7–8 statuses, 9 note.
     */
    public final void sendFortune()
    {
        if (noticetxt.getVisibility() == View.VISIBLE)
        {
            siparis_id = "ucretsizfal";
        }
        else
        {
            siparis_id = "";
        }


        new falgonder().execute("askfaligonder", ad1text.getText().toString(), ad2text.getText().toString(),
                yaslar.get(yas1spin.getSelectedItemPosition()).toString(),
                yaslar.get(yas2spin.getSelectedItemPosition()).toString(),
                burclar.get(burc1spin.getSelectedItemPosition()).toString(),
                burclar.get(burc2spin.getSelectedItemPosition()).toString(),
                maritalstatus.get(medeni1spin.getSelectedItemPosition()).toString(),
                maritalstatus.get(medeni2spin.getSelectedItemPosition()).toString(),
                ekbilgitxt.getText().toString());
    }

    /**
     * Posts islem "falacikmi" for the given area and reads the first object of the returned array.
     * When kapali is "1" the server's mesaj is shown, and kredi is still updated from the kredi
     * field either way. A failed request or JSON error leaves kredi unchanged.
     */
    public void kredi_yukle(String bolge)
    {
        AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);

        RequestParams params = new RequestParams();
        params.put("kullanici", new UserInfo(this).username);
        params.put("islem", "falacikmi");
        params.put("bolge", bolge);
        params.put("token", dialogs.getFcmToken(Ozel_Ask_Fali.this));

        httpClient.post(MainActivity.SITE_URL + "/app2/genelislem.php", params, new BaseJsonHttpResponseHandler<Object>()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body, Object parsedResponse)
            {
                try
                {
                    JSONArray dizi = new JSONArray(body);
                    JSONObject durum = (JSONObject) dizi.get(0);
                    if(durum.getString("kapali").equals("1"))
                    {
                        dialogs.showAlert(durum.getString("mesaj"), "", 2, 0, true);
                    }
                    kredi = Integer.parseInt(durum.getString("kredi"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object parsedErrorResponse) {}

            // Returns null, so the parsed argument is always null and onSuccess works from the raw
            // body string.
            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable
            {
                return null;
            }
        });
    }

    /**
     * Posts the code to the coupon control endpoint. On acceptance it hides the coupon area,
     * stores the code, rate and isGeneral and cuts kredi by the rate, truncating the discount: 34
     * at rate 0.25 gives 34 − (int)8.5 = 26. On rejection or network failure the coupon views
     * become clickable again.
     */
    public final void sendCouponCode(final String coupon)
    {
        if(!couponResponded)
        {
            couponCodeImage.setClickable(false);
            couponCodeTextView.setClickable(false);
        }

        AsyncHttpClient httpClient = new AsyncHttpClient(false,80,443);

        RequestParams requestParams = new RequestParams();
        requestParams.put("user", new UserInfo(this).username);
        requestParams.put("token", dialogs.getFcmToken(Ozel_Ask_Fali.this));
        new EventLogger();
        requestParams.put("type", "ozelask");
        requestParams.put("couponCode", coupon);
        new EventLogger();
        requestParams.put("device", "android");

        httpClient.post(MainActivity.API_URL + "/api/couponCode/control", requestParams, new BaseJsonHttpResponseHandler<Object>()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body, Object parsedResponse)
            {
                try
                {
                    JSONObject couponJsonObject = new JSONObject(body);
                    boolean status = couponJsonObject.getBoolean("status");
                    String message = couponJsonObject.getString("message");
                    if(status)
                    {
                        isCouponUsed = 1;
                        couponCodeLayout.setVisibility(View.GONE);
                        couponCode = coupon;
                        couponRate = couponJsonObject.getString("couponRate");
                        float rate = Float.parseFloat(couponRate);
                        isGeneralCoupon = couponJsonObject.getInt("isGeneral");
                        krediTextView.setVisibility(View.VISIBLE);
                        kredi = kredi - (int)(kredi*rate);
                        krediTextView.setText(String.format(getResources().getString(R.string.cupon_credit_text_for_fortunes), String.valueOf(kredi)));
                        // Posted to the UI thread, and showMessage skips it when the activity is
                        // finishing.
                        runOnUiThread(() -> showMessage(message));
                    }
                    else
                    {
                        dialogs.showMessage(message, "Tamam", 3);
                        couponCodeImage.setClickable(true);
                        couponCodeTextView.setClickable(true);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Set after success, rejection or a parse error alike, so later attempts no longer
                // disable the coupon views first.
                couponResponded = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object parsedErrorResponse)
            {
                couponCodeImage.setClickable(true);
                couponCodeTextView.setClickable(true);
            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable
            {
                return null;
            }

            private void showMessage(final String message)
            {
                if (!isFinishing())
                {
                    dialogs.showMessage(message, "Tamam", 1);
                }
            }
        });
    }

    /**
     * Empties the value stored under username + prefName, so a later couponControl for that name
     * no longer finds "1".
     */
    public final void resetSharedPref(String prefName)
    {
        String userKey = settings.getString(new UserInfo(this).username + prefName, "");
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(new UserInfo(this).username + prefName, "");
        editor.apply();
    }

    /**
     * Returns 1, and relabels the send button, only when the stored value under username +
     * fortuneName is exactly "1"; a missing key reads as "" and gives 0.
     */
    public int couponControl(String fortuneName)
    {
        int isCouponCanUse = 0;
        String userKey = settings.getString(new UserInfo(this).username + fortuneName, "");

        if(userKey.equals("1"))
        {
            isCouponCanUse = 1;
            pointsButtonAsk.setText(getResources().getString(R.string.oaf_3));
        }
        return isCouponCanUse;
    }

    /**
     * Builds a non-dismissable coupon dialog whose field takes at most 20 characters and is forced
     * to upper case. The existing filters are copied into a larger array before AllCaps is
     * appended, because setFilters replaces the whole set and would otherwise drop the length
     * limit. The send handler is given the dialog so it can close it only after a valid code is
     * sent.
     */
    public final void showCouponCodeAlertDialog()
    {
        LayoutInflater couponAreaLayoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = couponAreaLayoutInflater.inflate(R.layout.coupon_layout_alert, null);
        couponCodeAreaEditText = (EditText) view.findViewById(R.id.coupon_code_area_edit_txt);
        Button couponSendButton = (Button) view.findViewById(R.id.coupon_send_btn);
        TextView addCouponText = (TextView)view.findViewById(R.id.add_coupon_title);
        TextView couponDescriptionText = (TextView)view.findViewById(R.id.coupon_desc_txt);
        couponCodeAreaEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        InputFilter[] filterArray = couponCodeAreaEditText.getFilters();
        InputFilter[] newFilter = new InputFilter[filterArray.length + 1];
        System.arraycopy(filterArray, 0, newFilter, 0, filterArray.length);
        newFilter[filterArray.length] = new InputFilter.AllCaps();
        couponCodeAreaEditText.setFilters(newFilter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(com.pritera.deryaabla.R.drawable.coupon_alert_bg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        couponSendButton.setOnClickListener(view2 -> couponAlertSendButtonClicked(dialog, view2));

    }

    /**
     * Posts the form, credit cost, order id and coupon fields, and returns the shared messages
     * array for onPostExecute to interpret.
     */
    @SuppressLint("StaticFieldLeak")
    public class falgonder extends AsyncTask<String, Void, String[]>
    {

        @Override
        public void onPreExecute()
        {
            // Shows a progress dialog for the duration of the request; onPostExecute hides it
            // first.
            dialogs.handleProgressDialog(1, getResources().getString(R.string.oaf_8), true, this, 1);
        }

        @Override
        public String[] doInBackground(String... islemler)
        {
            StrictMode.setThreadPolicy(gfgPolicy);
            Arrays.fill(messages, null);

            ArrayList<NameValuePair> postDatas = new ArrayList<NameValuePair>();
            // Indexes 0–9 follow the argument order built in sendFortune and onActivityResult.
            String islem = islemler[0];
            postDatas.add(new BasicNameValuePair("islem", islem));
            String adi1 = islemler[1];
            postDatas.add(new BasicNameValuePair("ad1", adi1));
            String adi2 = islemler[2];
            postDatas.add(new BasicNameValuePair("ad2", adi2));
            String age1 = islemler[3];
            postDatas.add(new BasicNameValuePair("yas1", age1));
            String age2 = islemler[4];
            postDatas.add(new BasicNameValuePair("yas2", age2));
            String sign1 = islemler[5];
            postDatas.add(new BasicNameValuePair("burc1", sign1));
            String sign2 = islemler[6];
            postDatas.add(new BasicNameValuePair("burc2", sign2));
            String status1 = islemler[7];
            postDatas.add(new BasicNameValuePair("medeni1", status1));
            String status2 = islemler[8];
            postDatas.add(new BasicNameValuePair("medeni2", status2));
            String info = islemler[9];
            postDatas.add(new BasicNameValuePair("ekbilgi", info));
            // Read on the worker thread when the task runs, so it reflects whatever the caller set
            // just before execute.
            String siparis = siparis_id;
            postDatas.add(new BasicNameValuePair("siparisid", siparis));
            String kullanici = new UserInfo(Ozel_Ask_Fali.this).username;
            postDatas.add(new BasicNameValuePair("kullanici", kullanici));
            String pushIds = dialogs.getFcmToken(Ozel_Ask_Fali.this);
            postDatas.add(new BasicNameValuePair("pushid", pushIds));
            // The current cost is sent, already reduced if a coupon was accepted.
            String krediler = String.valueOf(kredi);
            postDatas.add(new BasicNameValuePair("kredi", krediler));
            String isCouponUse = String.valueOf(isCouponUsed);
            postDatas.add(new BasicNameValuePair("isCouponUsed", isCouponUse));
            String couponKod = couponCode;
            postDatas.add(new BasicNameValuePair("couponCode", couponKod));
            String couponkoduorani = couponRate;
            postDatas.add(new BasicNameValuePair("couponRate", couponkoduorani));
            new EventLogger();
            String orderType = "ozelask";
            postDatas.add(new BasicNameValuePair("couponType", orderType));
            String isGeneral = String.valueOf(isGeneralCoupon);
            postDatas.add(new BasicNameValuePair("isGeneralCoupon", isGeneral));

            String response = null;

            HttpURLConnection conn = null;
            InputStream inputStream = null;
            BufferedReader reader = null;

            try
            {
                String url = MainActivity.SITE_URL + "/app/ozelaskgonder2.php";
                URL connectURL = new URL(url);
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(connectURL.openConnection());
                conn.setReadTimeout(AppHelper.readTimeout);
                conn.setConnectTimeout(AppHelper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // Request and response bodies are both encoded as ISO-8859-9 here, unlike
                // fallarAcikmi, which uses UTF-8.
                OutputStreamWriter osw = new OutputStreamWriter(os, "ISO-8859-9");
                BufferedWriter writer = new BufferedWriter(osw);
                writer.write(AppHelper.buildQuery(postDatas));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                inputStream = conn.getInputStream();
            } catch (Exception exception1) {
                errorKind = 1;
                inputStream = null;
            }

            try {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "ISO-8859-9");
                reader = new BufferedReader(inputStreamReader, 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    // Lines are joined with a newline; the JSON parse is not affected by the
                    // trailing one.
                    sb.append(line + "\n");
                }

                inputStream.close();
                response = sb.toString();
            } catch (Exception exception2) {
                errorKind = 1;
            }
            // Any parse failure or null response is swallowed and leaves the entries null, which
            // onPostExecute then treats as an error.
            try {
                JSONArray jArray = new JSONArray(response);
                JSONObject json = jArray.getJSONObject(0);
                messages[0] = json.getString("veri");
                messages[1] = json.getString("zaman");
                messages[2] = json.getString("mesaj");
            } catch (JSONException | NullPointerException e) {
            }
            return messages;
        }

        @Override
        public void onPostExecute(String[] message)
        {
            try {
                dialogs.handleProgressDialog(0, "", true, this, 0);
                if (Integer.parseInt(message[0]) != 1) {
                    pointsButtonAsk.setText(getResources().getString(R.string.oaf_7));
                    pointsButtonAsk.setClickable(true);
                    dialogs.showMessage(message[2], "Tamam", 3);
                } else {
                    String nedenone;
                    if (message[1].equals("2")) {
                        nedenone = getResources().getString(R.string.oaf_4);
                    } else {
                        nedenone = getResources().getString(R.string.oaf_5);
                    }

                    if (!freeFortune) {
                        dialogs.setCredits(dialogs.getCreditCount() - kredi);
                    }
                    freeFortune = false;
                    dialogs.showAlert(String.format(getResources().getString(R.string.oaf_6), nedenone), "", 1, 0, true);
                    resetSharedPref(fortune_type);
                    startService(new Intent(Ozel_Ask_Fali.this, OzelAskBildirimServis.class).putExtra("neresi", "sonucsayi"));
                }
            } catch (Exception e) {
                errorKind = 1;
                pointsButtonAsk.setText(getResources().getString(R.string.oaf_7));
                pointsButtonAsk.setClickable(true);
            }
            // errorKind is shared with fallarAcikmi, so a failure recorded by either task can be
            // reported here.
            if (errorKind == 1) {
                dialogs.showMessage(getResources().getString(R.string.ask_8), "Tamam", 3);
                errorKind = 0;
            }
        }

    }

    /**
     * Asks the server whether this reading is closed for sending and, if so, shows when it can be
     * sent again and why.
     */
    public class fallarAcikmi extends AsyncTask<String, Void, ArrayList<String>>
    {

        @Override
        public void onPreExecute() {
            if (userSession.status != 1)
            {
                // Cancelling from onPreExecute prevents doInBackground from running, and
                // onPostExecute is never called for a cancelled task, so no closed notice or error
                // is shown.
                cancel(true);
            }

        }

        @Override
        public ArrayList<String> doInBackground(String... islemler)
        {
            StrictMode.setThreadPolicy(gfgPolicy);
            try
            {
                ArrayList<NameValuePair> nameValuePairs = null;
                String result = null;
                StringBuilder sb = null;
                InputStream is = null;

                nameValuePairs = new ArrayList<NameValuePair>();
                // Sends only islem "askfaliacikmi", encoded as UTF-8, to a different endpoint from
                // the one falgonder posts to.
                nameValuePairs.add(new BasicNameValuePair("islem", "askfaliacikmi"));
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(MainActivity.SITE_URL + "/app/ozelaskgonder.php");
                    conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.readTimeout);
                    conn.setConnectTimeout(AppHelper.connectTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(AppHelper.buildQuery(nameValuePairs));
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();
                    is = conn.getInputStream();
                } catch (Exception ex) {
                    errorKind = 1;
                    is = null;
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    is.close();
                    result = sb.toString();
                } catch (Exception ex) {
                    errorKind = 1;
                }
                try {
                    JSONArray jArray = new JSONArray(result);
                    JSONObject json_data = jArray.getJSONObject(0);
                    // Values are appended in the order kapali, neden, zaman; a parse failure adds
                    // nothing.
                    info.add(json_data.getString("kapali"));
                    info.add(json_data.getString("neden"));
                    info.add(json_data.getString("zaman"));
                } catch (JSONException es) {
                }
            }catch (Exception e)
            {
                errorKind = 1;
            }

            return info;
        }

        @Override
        public void onPostExecute(ArrayList<String> info)
        {
            try
            {
                // An empty list makes get(0) throw, which is caught and reported as the generic
                // error below.
                if(info.get(0).toString().equals("1"))
                {
                    dialogs.showMessage(info.get(2).toString() + " sonra gönderebilirsiniz. Nedeni : " +"\n " + info.get(1).toString(), "", 2);
                }
            }catch (Exception e)
            {
                errorKind = 1;
            }


            if(errorKind == 1)
            {
                dialogs.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
                errorKind = 0;
            }
        }

    }

}
