/*
 * Shows a screen offering two dream-reading orders, a normal one and an istihare one, and launches
 * Ozel_Ruya_Form for whichever the user taps. On creation it wires the views, asks the server for
 * the current cost of each order through kredidurumu, and starts EkstraFalKontrol tasks on the two
 * info texts. A tap treats a visible info text as a free order; otherwise it checks the user's
 * credit count against the cost before gonder starts the form with a request code per order.
 * onActivityResult closes this screen once the form reports success, and for purchase results it
 * records the product against the user in SharedPreferences through markPurchased.
 */
package com.pritera.deryaabla;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import fallar.BillingManager;
import fallar.EkstraFalKontrol;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

@SuppressWarnings("deprecation")
public class Ozel_Ruya_Yorumu extends AppCompatActivity {

    public AppHelper helper;
    public BillingManager fortuneLoader;
    public ImageView normalImage,istihareImage;
    public TextView normalTitle,istihareTitle;
    /**
     * Set to 1 by fallarAcikmi on any network, read or result failure, and reset to 0 after the
     * error message has been shown.
     */
    public int errorState;
    public TextView normalInfoText,istihareInfoText;
    public TextView couponLink;
    public String couponUrl;
    /**
     * onCreate adds istihareKey first and normalKey second to productIds, so index 0 is istihare
     * and index 1 is normal; gonder and onActivityResult depend on that order.
     */
    public String normalKey = "normalruya";
    public String istihareKey = "istihareruya";
    public ImageView basketIcon;
    public Tracker tracker;
    public SharedPreferences prefs;
    /**
     * Passed to the form as "siparis"; it stays empty until a purchase result with request code
     * 1001 fills it from the purchase JSON.
     */
    public String orderId = "";
    public ArrayList<String> productIds = new ArrayList<>();
    /**
     * Permits every operation, network access included, on the thread fallarAcikmi applies it to.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public ArrayList<String> statusList = new ArrayList<>();
    /**
     * A tap sets a flag to true when its info text is visible, and nothing here sets it back, so
     * later taps on that order also pass true.
     */
    public boolean normalFree = false,istihareFree = false;

    /**
     * Fallback costs in credits. kredidurumu's response replaces them with server values, and any
     * tap before that response is checked against these defaults.
     */
    public int normalCredit = 19,istihareCredit = 29;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_ozel_ruya_yorumu);
        helper = new AppHelper(this);
        helper.showOnceDialog("ozelruya",getResources().getString(R.string.oz_29), R.drawable.yenimenu_ozelruya,0);
        productIds.add(istihareKey);
        productIds.add(normalKey);
        istihareInfoText = (TextView) findViewById(R.id.izinbilgi);
        normalInfoText = (TextView) findViewById(R.id.izinbilginormal);
        couponLink = (TextView) findViewById(R.id.couponLink);
        // The click handlers later read the visibility of these two info views, so the tasks are
        // given those views; the NullPointerException catch lets the screen carry on if starting
        // them fails.
        try {
            new EkstraFalKontrol(this, normalInfoText).execute("ozelruyanormal");
            new EkstraFalKontrol(this, istihareInfoText).execute("ozelruyaistihare");
        } catch (NullPointerException ignored) {

        }


        TextView baslik = (TextView) findViewById(R.id.falbaslik);
        // The title and coupon come from the running MainActivity when there is one; an empty
        // string in either field keeps the layout's own title or link state.
        if (MainActivity.getInstance() != null) {
            if (!MainActivity.getInstance().privateDreamTitle.equals("")) {
                baslik.setText(MainActivity.getInstance().privateDreamTitle);
            }
            if (!MainActivity.getInstance().couponActive.equals("")) {
                couponLink.setVisibility(View.VISIBLE);
                couponUrl = MainActivity.getInstance().couponActive;
            }
        }

        // Tries to open the coupon URL in the YouTube app first; when no activity in that package
        // resolves the intent, it falls back to any app that can view the URL.
        couponLink.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(couponUrl));
            intent.setPackage("com.google.android.youtube");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(couponUrl)));
            }
        });


        normalImage = (ImageView) findViewById(R.id.normalruya);
        istihareImage = (ImageView) findViewById(R.id.istihareruya);
        normalTitle = (TextView) findViewById(R.id.normalruyabaslik);
        istihareTitle = (TextView) findViewById(R.id.istihareruyabaslik);
        // Preferences are named after the package, and markPurchased writes to this same file.
        String PREFS_NAME = getPackageName();
        prefs = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // The free path skips the credit check entirely. Example: with normalCredit 19 and a
        // credit count of 18, the insufficient-credit dialog opens for "ozelruyanormal"; at 19 or
        // more, gonder runs.
        View.OnClickListener normalClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalInfoText.getVisibility() == View.VISIBLE) {
                    normalFree = true;
                    gonder(normalKey, normalFree, normalCredit);
                } else {
                    if (helper.getCreditCount() < normalCredit) {
                        helper.showInsufficientCreditDialog("ozelruyanormal");
                    } else {
                        gonder(normalKey, normalFree, normalCredit);
                    }

                }
            }
        };

        // Same logic as the normal order, using istihareCredit (29 by default) and the
        // "ozelruyaistihare" key.
        View.OnClickListener istihareClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (istihareInfoText.getVisibility() == View.VISIBLE) {
                    istihareFree = true;
                    gonder(istihareKey, istihareFree, istihareCredit);
                } else {
                    if (helper.getCreditCount() < istihareCredit) {
                        helper.showInsufficientCreditDialog("ozelruyaistihare");
                    } else {
                        gonder(istihareKey, istihareFree, istihareCredit);
                    }

                }
            }
        };
        // The request runs asynchronously, so the listeners below are attached before the server
        // costs arrive.
        try {
            kredidurumu("ozelruya");
        } catch (Exception e) {
            e.printStackTrace();
        }
        normalTitle.setOnClickListener(normalClick);
        normalImage.setOnClickListener(normalClick);
        istihareTitle.setOnClickListener(istihareClick);
        istihareImage.setOnClickListener(istihareClick);
        // The cast requires the app's Application class to be AnalyticsApplication; otherwise it
        // throws ClassCastException.
        Application application = getApplication();
        tracker = ((AnalyticsApplication) application).getTracker();
        tracker.setScreenName(getResources().getString(R.string.oz_30));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation. The dialog cannot be cancelled, "Evet" finishes the
        // activity, and the negative button's empty listener leaves the screen open.
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.ana_mor_acik)
                .setButtonsColorRes(R.color.kirmizi)
                .setIcon(R.drawable.menu_cikis)
                .setTitle(getResources().getString(R.string.cikmak_emin_misiniz))
                .setCancelable(false)
                .setPositiveButton(
                        "Evet", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }
                )

                .setNegativeButton(
                        getResources().getString(R.string.no_string), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }
                )
                .show();
    }
    /**
     * Replaces the store item's action view with the basket image; tapping it opens the store with
     * the "ozelruya" section key.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kahve__fali, menu);
        basketIcon = (ImageView) menu.findItem(R.id.magazamenuitem).getActionView();
        basketIcon.setImageDrawable(getResources().getDrawable(R.drawable.addtobasketicon));

        basketIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.openStore("ozelruya");
            }
        });
        return true;
    }

    /**
     * The settings item shows an informational alert; every item is still handed to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            helper.showAlert(getResources().getString(R.string.oz_31),"",1,0,false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Background request asking ozelruyagonder.php whether sending is closed. It reaches the outer
     * screen through its activity field for the token, the thread policy, errorState and
     * statusList.
     */
    public class fallarAcikmi extends AsyncTask<String, Void, ArrayList<String>> {
        public Ozel_Ruya_Yorumu activity;

        @Override
        public void onPreExecute() {

        }

        @Override
        public ArrayList<String> doInBackground(String... params) {
            StrictMode.setThreadPolicy(activity.threadPolicy);
            try {
                ArrayList<NameValuePair> parametres = new ArrayList<>();
                parametres.add(new BasicNameValuePair("islem", "ozelruyaacikmi"));
                parametres.add(new BasicNameValuePair("pushid", activity.helper.getToken()));
                InputStream in = null;

                try {
                    // Sends islem and pushid as a form body encoded in ISO-8859-9; the reply is
                    // read back as UTF-8 below.
                    URL yorumURL = new URL(MainActivity.SITE_URL+"/app/ozelruyagonder.php");
                    HttpURLConnection conn = (HttpURLConnection) yorumURL.openConnection();
                    conn.setReadTimeout(AppHelper.readTimeout);
                    conn.setConnectTimeout(AppHelper.connectTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(parametres));
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();
                    in = conn.getInputStream();
                } catch (Exception e) {
                    // Each stage catches its own failure and only sets errorState, so the later
                    // stages still run on a null stream or result, and their own failures are
                    // caught in turn.
                    activity.errorState = 1;
                }
                String result = null;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    in.close();
                    result = sb.toString();
                } catch (Exception e) {
                    activity.errorState = 1;
                }
                try {
                    // Only the first object of the array is read. Its kapali, neden and zaman
                    // values go into statusList at indexes 0, 1 and 2 in that order, which
                    // onPostExecute relies on; a missing key is swallowed and leaves fewer
                    // entries.
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonData = jsonArray.getJSONObject(0);

                    activity.statusList.add(jsonData.getString("kapali"));
                    activity.statusList.add(jsonData.getString("neden"));
                    activity.statusList.add(jsonData.getString("zaman"));
                } catch (JSONException e) {

                }
            } catch (Exception e) {
                activity.errorState = 1;
            }

            return activity.statusList;
        }


        @Override
        public void onPostExecute(ArrayList<String> al) {
           try {
               // "1" in the first slot means closed, and the message is built from zaman and then
               // neden. A list shorter than three makes get throw, which is counted as an error.
               if (al.get(0).toString().equals("1")) {
                   String neden = al.get(1).toString();
                   String zaman = al.get(2).toString();
                   activity.helper.showMessage(zaman+" sonra gönderebilirsiniz. Nedeni : \n "+neden,"",2);
               }
           } catch (Exception e) {
               activity.errorState = 1;
           }
           // The generic error message appears at most once per run; the flag is then cleared so
           // the next run starts at 0.
           if (activity.errorState == 1) {
               activity.helper.showMessage(activity.getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
               activity.errorState = 0;
           }

        }
    }

    /**
     * Compares key with productIds index 0 (istihare): a match starts the form with request code
     * 50, and any other key is sent as the normal product with code 100. Both carry the current
     * orderId, the free flag and the credit cost.
     */
    public void gonder(String key, boolean ucretsiz, final int kredi) {
        Intent ruyaForm = new Intent(this, Ozel_Ruya_Form.class);
        ruyaForm.putExtra("siparis", orderId);
        if (key.equals(productIds.get(0).toString())) {
            ruyaForm.putExtra("bolge", productIds.get(0).toString());
            ruyaForm.putExtra("ucretsizmi", ucretsiz);
            ruyaForm.putExtra("kredi", kredi);
            startActivityForResult(ruyaForm, 50);
        } else {
            ruyaForm.putExtra("bolge", productIds.get(1).toString());
            ruyaForm.putExtra("ucretsizmi", ucretsiz);
            ruyaForm.putExtra("kredi", kredi);
            startActivityForResult(ruyaForm, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either form request code ends this screen only when the form returns RESULT_OK with a
        // "sonuc" extra of "1".
        if (requestCode == 50 || requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras().getString("sonuc").equals("1")) {
                    finish();
                }
            }
        }

        // Purchase result: productId and orderId are read from the INAPP_PURCHASE_DATA JSON.
        // Unparseable data shows an error and returns before anything is marked.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                String productId;
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    productId = jo.getString("productId");
                    orderId = jo.getString("orderId");
                    fortuneLoader.billingHelper.queryInventoryAsync(fortuneLoader.inventoryListener);
                } catch (JSONException e) {
                    helper.showMessage(getResources().getString(R.string.anlik_13), "Tamam", 3);
                    e.printStackTrace();
                    return;
                }

                try {
                    // Index 0 is the istihare product and index 1 is normal; each matching branch
                    // records the purchase and updates the title and image, and any exception in
                    // this block is dropped.
                    if (productId.equals(productIds.get(0).toString())) {
                        markPurchased(productId);
                        istihareTitle.setText(getResources().getString(R.string.oz_28));
                        normalImage.setVisibility(View.GONE);
                    } else if (productId.equals(productIds.get(1).toString())) {
                        markPurchased(productId);
                        istihareTitle.setText(getResources().getString(R.string.oz_27));
                        istihareImage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    // Stores a per-user flag for the purchased product
    public final void markPurchased(String productId) {
        String productFileNo = prefs.getString(  productId, "");
        SharedPreferences.Editor editor = prefs.edit();
        // Writes "1" under the username followed by productId; for example, user "u1" buying
        // "normalruya" gives the key "u1normalruya".
        String temp = new UserInfo(this).username+productId;
        editor.putString(temp, "1");
        editor.apply();
    }
    public void kredidurumu(String bolge) {
        // Posts the user, islem "falacikmi", the bolge argument and the token to genelislem.php.
        // parseResponse returns null, so onSuccess works from the raw content string.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.put("kullanici", new UserInfo(this).username);
        params.put("islem", "falacikmi");
        params.put("bolge", bolge);
        params.put("token", helper.getToken());
        client.post(MainActivity.SITE_URL+"/app2/genelislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Object parsedResponse) {
                try {
                    JSONArray jsonArray = new JSONArray(content);
                    JSONObject jsonData = (JSONObject) jsonArray.get(0);

                    // When kapali is "1", the server's mesaj is shown. The cost fields are read
                    // either way; for example, istihareruyakredi "35" sets istihareCredit to 35.
                    if (jsonData.getString("kapali").equals("1")) {
                        helper.showAlert(jsonData.getString("mesaj"),"",2,0,true);
                    }
                    istihareCredit = Integer.parseInt(jsonData.getString("istihareruyakredi"));
                    normalCredit = Integer.parseInt(jsonData.getString("normalruyakredi"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable error, String content, Object parsedResponse) {

            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
}
