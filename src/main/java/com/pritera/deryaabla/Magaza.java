/*
 * Runs the in-app credit store screen: it sets up eight credit packs, asks Google Play Billing for
 * their store details, shows them in a grid and turns each completed purchase into a server-side
 * credit top-up. A purchase reaches the server along one path: the billing listener or the
 * onResume purchase query calls consumePurchase, then onPurchaseConsumed, then verifyPurchase,
 * then a delayed submitCreditPurchase, which posts the order and refreshes local credit, labels
 * and campaign text. A second tab pages the user's credit history from the server into a list. A
 * phone-number dialog chain registers and verifies a number for a five-credit grant, and a
 * rewarded-ad path adds credits when the user comes back from an ad. Many parallel lists share one
 * index per pack, and the campaign and gift state fetched from the server rewrites pack titles and
 * the amount sent with a purchase.
 */
package com.pritera.deryaabla;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valvara.HediyeKrediTimerServis;

import unnamed.AppHelper;
import unnamed.CreditHistoryItem;
import unnamed.DeviceInfo;
import unnamed.GiftBalloonHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.RewardedAds;
import unnamed.ServerRequest;
import unnamed.ServiceDetector;
import unnamed.UserInfo;

/**
 * Activity that keeps all store state in public fields. The static instance lets other code reach
 * the store while it is alive.
 */
public class Magaza extends AppCompatActivity {
    public RelativeLayout optionsLayout, optionsHistoryLayout;
    public GridView productGrid;
    public ImageView noAdsImage;
    public ProductAdapter productAdapter;
    /**
     * The per-pack lists are filled in initBilling in the same order as creditAmounts, from 5 up
     * to 1000. Index i in each of these lists therefore describes the same pack; for example,
     * index 2 is the 20-credit pack with image "03.png".
     */
    public ArrayList<Integer> coinIcons = new ArrayList<>();
    public ArrayList<String> productImages = new ArrayList<>();
    public ArrayList<String> badgeImages = new ArrayList<>();
    /**
     * Filled in queryProductDetails from the sorted productDetails, so their indexes follow the
     * store list. loadGiftPercent and submitCreditPurchase overwrite entries in place and never
     * change the list length.
     */
    public ArrayList<String> productTitles = new ArrayList<>();
    public ArrayList<String> productDescriptions = new ArrayList<>();
    public ArrayList<Integer> creditValues = new ArrayList<>();
    public ArrayList<Integer> productTextColors = new ArrayList<>();
    /**
     * discountVisibility holds View.GONE or View.VISIBLE for each pack's 50% marker.
     * productUsesDiscount holds 0 or 1, and buildProductQueries uses it to choose between the
     * "kredi" and "krediy50" product ids.
     */
    public ArrayList<Integer> discountVisibility = new ArrayList<>();
    public ArrayList<Integer> productUsesDiscount = new ArrayList<>();
    public LayoutInflater inflater;
    /**
     * selectedPosition is the grid index of the last launched billing flow. campaignCredit and
     * normalCredit describe the active single-pack campaign and are 0 when there is none. credit
     * is the per-ad amount set by checkAdsStatus, and minCredit is only inserted into the
     * phone-dialog texts.
     */
    public int selectedPosition = 0, campaignCredit, notificationId, secondNotificationId, normalCredit, credit = 0, minCredit = 5;
    /**
     * Maps a store product id to its credit amount, so verifyPurchase can credit a purchase by the
     * product it names rather than by the grid position.
     */
    public HashMap<String, Integer> productCreditMap = new HashMap<>();
    public AppHelper preferences;
    /**
     * giftId and giftPercent are set by loadGiftPercent and sent with each purchase.
     * lastClickValue and wheelSpinCount are reported by onBackPressed when the user leaves without
     * buying.
     */
    public String sourceFrom = "", region, giftId = "", giftPercent = "",
            wheelSpinCount = "0", lastClickValue = "";
    /**
     * hasPurchased is set by verifyPurchase and suppresses the leave report. isHuawei is set in
     * onCreate when Google services are not detected; it disables product clicks and most of the
     * cell filling in ProductAdapter.
     */
    public boolean hasGift = false, showAds = false, hasPurchased = false, isHuawei = false;
    public TextView storeTab, historyTab;
    public GiftBalloonHelper giftCreditTimer;
    /**
     * pageIndex is the next history page to request and starts at 1. totalPages is the page count
     * the server repeats in every history row. updatedCredit is the balance the server returns
     * after a purchase.
     */
    public int pageIndex = 1, totalPages, updatedCredit = 0;
    public ListView historyList;
    public HistoryAdapter historyAdapter;
    /**
     * Raw list of CreditHistoryItem shared with HistoryAdapter. loadCreditHistory appends to it,
     * and each history tab click empties it.
     */
    public ArrayList historyItems;
    public Button whyCreditButton, earnCreditButton, creditInfoButton, updateCreditButton;
    public BillingClient billingClient;
    /**
     * The store's answer to the product query, sorted ascending by credit amount. ProductAdapter
     * takes its count from this list, so the grid is only set up after it arrives.
     */
    public List<ProductDetails> productDetails;
    public ArrayList<QueryProductDetailsParams.Product> productQueries;
    public AppHelper infoHelper;
    public ArrayList<String> creditAmounts;
    /**
     * Amount sent as "kredi" with a purchase. Because it is a float, String.valueOf turns 50 into
     * "50.0".
     */
    public float selectedCredit;
    /**
     * Set at the end of onCreate. Until then getInstance returns null.
     */
    public static Magaza instance = null;
    public TextView headerText;
    public String message;
    public RelativeLayout footerLayout;
    /**
     * Records that the gift footer was attached, so the store tab shows the footer again after the
     * history tab hid it.
     */
    public boolean footerVisible = false;
    /**
     * Read from the "carkcevir" intent extra. When true, cancelGiftTimer runs once the products
     * have loaded.
     */
    public boolean spinWheelRequested = false;
    public KonfettiView confettiView;
    public View.OnClickListener onHelpClickListener;

    public RewardedAds rewardAdManager;

    /**
     * These two flags gate the history list's infinite scroll, so only one page request is in
     * flight and requests stop after the last page.
     */
    public boolean isLoadingHistory = false;
    public boolean hasMorePages = false;
    /**
     * Set when a rewarded ad is shown. onResume checks it to grant the ad credit one time.
     */
    public boolean rewardAdPending = false;
    /**
     * phoneNumber persists across reopened dialogs as their initial input. verificationCode holds
     * the last four-digit code that was entered.
     */
    public String phoneNumber = "", verificationCode = "";
    /**
     * Preference key that hidePhonePrompt sets to "1" when the user declines the phone prompt.
     */
    public final String hideKey = "teleklemegoster";

    public static Magaza getInstance() {
        return instance;
    }

    /**
     * For percentage 20, the banner text is "%20 " followed by src. onCreate passes the gift
     * percent stored in preferences.
     */
    public void showGiftBanner(int percentage, String src) {
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("%" + String.valueOf(percentage) + " " + src);
    }

    /**
     * super.onBackPressed runs first, so the screen closes even if reporting fails. The server
     * request and analytics event are sent only when no purchase was verified during this visit.
     * They carry the last tapped pack value and the wheel count.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!hasPurchased) {
            try {
                new ServerRequest().with(this).params("islem", "kredialmadi", "sontiklama", lastClickValue,
                        "carkcevirdi", wheelSpinCount, "yenitip", "1").send();
                Bundle bundleMunun = new Bundle();
                bundleMunun.putString("kullanici",
                        new UserInfo(getApplicationContext()).username);
                bundleMunun.putString("bolge", "almadancikti");
                bundleMunun.putString("yenitip", "1");
                bundleMunun.putString("sontiklama", lastClickValue);
                bundleMunun.putString("carkcevirdi", wheelSpinCount);
                FirebaseAnalytics.getInstance(this).logEvent("Magaza",
                        bundleMunun);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests one history page, with "sira" set to pageIndex, and turns each row of the JSON
     * array response into a CreditHistoryItem. It sorts the page newest first and appends it to
     * historyItems. Page 1 attaches the adapter; later pages only notify it. For example, with
     * totalPages 3, the loads for pages 1 and 2 each advance pageIndex, and after page 3
     * hasMorePages becomes false.
     */
    public void loadCreditHistory() {
        if (pageIndex == 1) {
            Toast.makeText(Magaza.this, getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(Magaza.this, getResources()
                    .getString(R.string.devami_ykleniyor), Toast.LENGTH_SHORT)
                    .show();
        }

        try {
            Bundle bundleMunun = new Bundle();
            bundleMunun.putString("kullanici", new UserInfo(this).username);
            bundleMunun.putString("bolge", this.region);
            FirebaseAnalytics.getInstance(this).logEvent("KrediGecmisi",
                    bundleMunun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before the request so the scroll listener does not start a second load. It is
        // cleared only when the response parses as a JSON array.
        isLoadingHistory = true;
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        RequestParams requestParams = new RequestParams();
        requestParams.put("kullanici",
                new UserInfo(this).username);
        requestParams.put("islem", "kredigecmisifull");
        requestParams.put("bolge", this.region);
        requestParams.put("sira", String.valueOf(pageIndex));
        httpClient.post(MainActivity.SITE_URL + "/app2/genelislem.php", requestParams,
                new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public Object parseResponse(String str, boolean z) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String str,
                                          Object obj) {
                        try {
                            JSONArray jSONArray = new JSONArray(str);
                            isLoadingHistory = false;
                            ArrayList historyItems = new ArrayList();
                            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                CreditHistoryItem historys = new CreditHistoryItem();
                                JSONObject jSONObject = (JSONObject) jSONArray
                                        .get(i2);
                                historys.setTitle(jSONObject
                                        .getString("baslik"));
                                historys.setId(jSONObject.getString("id"));
                                historys.setDate(jSONObject.getString("tarih"));
                                historys.setOrderId(jSONObject
                                        .getString("sipid"));
                                historys.setTime(Integer
                                        .parseInt(jSONObject.getString("time")));
                                // An "inbound" value of "1" shows the incoming icon and hides the
                                // outgoing one; any other value does the reverse. INVISIBLE keeps
                                // the hidden icon's space, so rows stay aligned.
                                if (jSONObject.getString("inbound")
                                        .equals("1")) {
                                    historys.setInboundVisibility(View.VISIBLE);
                                    historys.setOutboundVisibility(View.INVISIBLE);
                                } else {
                                    historys.setInboundVisibility(View.INVISIBLE);
                                    historys.setOutboundVisibility(View.VISIBLE);
                                }
                                // Every row carries the page count and the last row's value wins.
                                // An empty array leaves the previous value in place.
                                totalPages = Integer.parseInt(jSONObject
                                        .getString("toplamsayfa"));
                                historyItems.add(historys);
                            }
                            // The comparator subtracts the first time from the second, which sorts
                            // newer rows first: a row with time 200 comes before one with time
                            // 100. The sort covers only this page, not the rows already in the
                            // list.
                            Collections.sort(historyItems,
                                    new Comparator<CreditHistoryItem>() {
                                        public int compare(CreditHistoryItem historys,
                                                           CreditHistoryItem historys1) {
                                            return historys1.getTime()
                                                    - historys.getTime();
                                        }
                                    });
                            for (int i3 = 0; i3 < historyItems.size(); i3++) {
                                Magaza.this.historyItems
                                        .add(historyItems.get(i3));
                            }
                            // The first page sets the adapter, which also fills the list after the
                            // tab click cleared it. Later pages only refresh the adapter on the UI
                            // thread.
                            if (pageIndex == 1) {
                                historyList.setAdapter(historyAdapter);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            // pageIndex advances only after a page has parsed. A failed request
                            // leaves both pageIndex and hasMorePages unchanged.
                            if (totalPages > pageIndex) {
                                pageIndex++;
                                hasMorePages = true;
                            } else {
                                hasMorePages = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable th,
                                          String str, Object obj) {
                    }
                });
    }

    /**
     * Builds the product id list and asks the billing client for details. When details arrive, it
     * fills the title, description and color lists and sets the grid adapter, then asks the server
     * for gift and campaign data. It must run after initBilling has filled productUsesDiscount and
     * creditAmounts, which buildProductQueries reads.
     */
    public void queryProductDetails() {
        buildProductQueries();

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productQueries)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                 @NonNull List<ProductDetails> list) {
                productDetails = list;
                // An empty answer shows the logg_10 toast and returns before the response code is
                // checked. The grid then stays without an adapter.
                if (productDetails.size() <= 0) {
                    try {
                        AppHelper.showToast(Magaza.this, getResources().getString(R.string.logg_10));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (billingResult.getResponseCode() != 0
                        || productDetails == null) {
                    return;
                }
                AppHelper.showLoading("", false, Magaza.this);
                for (int j = 0; j < productDetails.size(); j++) {
                    // Pairs each returned product with the creditValues entry at the same index of
                    // the list as returned. This happens before the sort below.
                    productCreditMap.put(productDetails.get(j).getProductId(), creditValues.get(j));
                }
                try {
                    // Turns each product id into its credit amount. "kredi" is removed first and
                    // then "y50": "50krediy50" becomes "50y50" and then "50", and "100kredi"
                    // becomes "100", so the 50 pack sorts before the 100 pack. An id that does not
                    // reduce to digits throws, and the catch below then skips filling the titles.
                    Collections.sort(productDetails, new Comparator<ProductDetails>() {
                        @Override
                        public int compare(ProductDetails d1, ProductDetails d2) {
                            String productCredit1 = d1.getProductId();
                            String productCredit2 = d2.getProductId();

                            String productCreditToCompare1 = productCredit1.replace("kredi", "").replace("y50", "");
                            String productCreditToCompare2 = productCredit2.replace("kredi", "").replace("y50", "");


                            return Integer.parseInt(String.valueOf(productCreditToCompare1)) -
                                    Integer.parseInt(String.valueOf(productCreditToCompare2));
                        }
                    });

                    // Titles and descriptions come straight from the store, with the default
                    // orange color. These lists are appended to, not reset.
                    for (int i = 0; i < productDetails.size(); i++) {
                        productTitles.add(productDetails.get(i).getTitle());
                        productDescriptions.add(productDetails.get(i).getDescription());
                        productTextColors.add(R.color.ana_turuncu);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // The adapter is created only after the lists are filled, because getView
                    // reads titles, colors and images by index.
                    productAdapter = new ProductAdapter();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            productGrid.setAdapter(productAdapter);
                            // The listener fires after the grid's first layout and removes itself,
                            // so it runs once. It then pins the grid to its measured pixel height
                            // at full parent width.
                            productGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    productGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    int gridViewHeight = productGrid.getHeight();
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, gridViewHeight);
                                    productGrid.setLayoutParams(layoutParams);
                                }
                            });
                        }
                    });

                    if (spinWheelRequested) {
                        cancelGiftTimer();
                    }

                    // Runs after the adapter is set, because loadGiftPercent may rewrite titles
                    // and notify productAdapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadGiftPercent();
                        }
                    });
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a finished order to the server and, on success ("veri" equal to "1"), updates the
     * local balance. It also clears gift and campaign state and restores the store titles. In
     * every case it then shows the server's "mesaj" text, either as a plain dialog or as a badge
     * dialog.
     */
    public final void submitCreditPurchase(final String orderId) {
        String phoneModel;


        try {
            // If DeviceInfo throws, the literal "hatali" is sent as the phone model.
            phoneModel = DeviceInfo.getModel();
        } catch (Exception e1) {
            e1.printStackTrace();
            phoneModel = "hatali";
        }
        final String phoneModel2 = phoneModel;

        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        RequestParams requestParams = new RequestParams();
        requestParams.put("kullanici",
                new UserInfo(this).username);
        requestParams.put("islem", "krediyukleson");
        requestParams.put("orderid", orderId);

        if (isHuawei) {
            requestParams.put("huawei", "1");
        }

        // A campaign purchase is swapped to the bonus amount. For example, with normalCredit 50
        // and campaignCredit 70, buying the 50 pack sends "kredi" as "70.0" and
        // "kampanyalikredialdi" as "1". With no campaign, normalCredit is 0 and never equals a
        // pack amount, since the smallest is 5.
        if (selectedCredit == normalCredit) {
            selectedCredit = campaignCredit;
            requestParams.put("kampanyalikredialdi", "1");
        }

        requestParams.put("kredi",
                String.valueOf(selectedCredit));

        // The gift id and percent are always sent and may be empty. "hediyevar" is added only
        // while a gift is active.
        requestParams.put("hediyeid", giftId);

        if (hasGift) {
            requestParams.put("hediyevar", "1");
        }

        requestParams.put("yuzde",
                giftPercent);
        requestParams.put("token", preferences.getToken());
        requestParams.put("telmodel", phoneModel2);
        requestParams.put("cihaz", "1");

        httpClient.post(MainActivity.SITE_URL
                + "/app2/genelislem.php", requestParams, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public Object parseResponse(String str, boolean z) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int i, Header[] headers, String str,
                                  Object obj) {
                try {
                    // The loading indicator is updated on the UI thread as soon as any response
                    // arrives, before the body is parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.showLoading(getResources().getString(R.string.logg_11), false, Magaza.this);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONArray jSONArray = null;
                JSONObject jSONObject;
                String str2 = "";
                try {
                    jSONArray = new JSONArray(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    isLoadingHistory = false;
                    jSONObject = (JSONObject) jSONArray.get(0);
                    if (jSONObject.getString("veri").equals("1")) {
                        // Stops the gift timer service and zeroes the stored gift percent and
                        // timer. This keeps onCreate from showing the gift banner again, because
                        // that banner needs a non-zero stored percent.
                        if (hasGift) {
                            stopService(new Intent(Magaza.this, HediyeKrediTimerServis.class));
                            preferences.setIntPref("hediyekredisharedyuzde", 0);
                            preferences.setIntPref("hediyekredisharedtimer", 0);
                        }
                        // Zeroing both campaign values and restoring the store titles limits the
                        // campaign to this one purchase. It also stops ProductAdapter from
                        // flashing the campaign pack.
                        normalCredit = 0;
                        campaignCredit = 0;
                        for (int i2 = 0; i2 < productTitles.size(); i2++) {
                            productTitles.set(i2, productDetails.get(i2).getTitle());
                            productDescriptions.set(i2, productDetails.get(i2).getDescription());
                            productTextColors.set(i2, R.color.ana_turuncu);
                        }
                        productAdapter.notifyDataSetChanged();
                        // The server's "kredi" is the new balance and replaces the local count.
                        // selectedCredit is then reused for the analytics event below.
                        updatedCredit = Integer.parseInt(jSONObject.getString("kredi"));
                        selectedCredit = updatedCredit;
                        preferences.playMediaOnce(Magaza.this, R.raw.cashregister);
                        preferences.setCredits(updatedCredit);
                        updateCreditLabel();
                        if (hasGift) {
                            hasGift = false;
                            giftPercent = "";
                            giftId = "";
                            headerText.setVisibility(View.GONE);
                        }
                        // MainActivity may not be running, so it is checked before its credit
                        // hooks and label are updated.
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().onCreditPurchased();
                            MainActivity.getInstance().creditText.setText(preferences.getCreditCountString());
                        }

                        Bundle bundleMunun = new Bundle();
                        bundleMunun.putString("kullanici",
                                new UserInfo(Magaza.this).username);
                        bundleMunun.putString("kredi", String.valueOf(selectedCredit));
                        bundleMunun.putString("bolge", "purchased");
                        FirebaseAnalytics.getInstance(Magaza.this).logEvent("Magaza",
                                bundleMunun);
                    }

                    // "mesaj" is read whatever "veri" holds, so the server's message is shown on
                    // failure too.
                    final String message = jSONObject.getString("mesaj");

                    String updated = "";

                    // "isUpdated" and "badge" are optional. If either key is missing, the
                    // exception is caught, updated stays empty and the plain dialog is used.
                    try {
                        updated = jSONObject.getString("isUpdated");
                        str2 = jSONObject.getString("badge");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    final String badgeName = str2;
                    // When the server reports an update, MainActivity's badge is replaced with the
                    // returned name.
                    if (updated.equals("1") && MainActivity.getInstance() != null) {
                        MainActivity.getInstance().userBadge = badgeName;
                    }

                    if (!updated.equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Waits about 200 ms before showing the dialog. The
                                    // isFinishing check skips the dialog if the activity starts
                                    // closing during that wait.
                                    new CountDownTimer(200, 200) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            try {
                                                if (!Magaza.this.isFinishing()) {
                                                    new LovelyStandardDialog(Magaza.this)
                                                            .setTitle(message)
                                                            .setIcon(R.drawable.coinskucuk)
                                                            .setTopColor(getResources().getColor(R.color.ana_mor_acik))
                                                            .setPositiveButton("Tamam", null)
                                                            .show();
                                                }
                                            } catch (Resources.NotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new CountDownTimer(200, 200) {

                                        @Override
                                        public void onFinish() {
                                            try {
                                                if (!Magaza.this.isFinishing()) {
                                                    // Shows the badge dialog through preferences,
                                                    // passing the server message and the badge name.
                                                    preferences.showBadgeMarketDialog(Magaza.this, message, badgeName);
                                                }
                                            } catch (Resources.NotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }
                                    }.start();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable th,
                                  String str, Object obj) {
            }
        });
    }

    /**
     * Credits a purchase only when its order id starts with "GPA", both the order id and the token
     * are non-empty, and the state is 1, which is PURCHASED in Play Billing. Any other purchase
     * gets the logg_12 message. On success it sets selectedCredit and schedules the server
     * submission.
     */
    public final void verifyPurchase(Purchase purchase) {
        if (purchase.getOrderId().substring(0, 3).equals("GPA") && !"".equals(purchase.getOrderId())
                && !"".equals(purchase.getPurchaseToken()) && purchase.getPurchaseState() == 1) {
            hasPurchased = true;
            String orderId = purchase.getOrderId();
            String purchaseToken = purchase.getPurchaseToken();

            // A purchase found again on resume is credited as its own pack, not the last one tapped.
            Integer purchasedPack = purchase.getProducts().isEmpty() ? null : productCreditMap.get(purchase.getProducts().get(0));
            // If the product id is not in productCreditMap, the amount falls back to the pack at
            // the last tapped grid position. With selectedPosition 3 that is creditValues.get(3),
            // which is 50.
            selectedCredit = purchasedPack != null ? purchasedPack : creditValues.get(selectedPosition);

            // The submission is started on the UI thread. The CountDownTimer in
            // scheduleCreditSubmit binds to the looper of the thread that creates it.
            runOnUiThread(() -> scheduleCreditSubmit(orderId));
        } else {
            preferences.showMessage(getResources().getString(R.string.logg_12), "", 2);
        }
    }

    /**
     * Starts the billing connection. A successful setup (response code 0) runs
     * queryProductDetails. A disconnect schedules another connectBilling call after 200 ms, and
     * this repeats until setup succeeds.
     */
    public final void connectBilling() {
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        try {
                            queryProductDetails();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectBilling();
                        }
                    }, 200);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the Play purchase flow for the tapped pack on Google devices only; positions past
     * productDetails are ignored. selectedPosition is stored so verifyPurchase has a fallback
     * amount, and lastClickValue records the tapped amount for the leave report. Exceptions are
     * printed and swallowed, so a failed launch shows nothing.
     */
    private void onProductClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isHuawei) {
            try {
                if (position < productDetails.size()) {
                    List<BillingFlowParams.ProductDetailsParams> productList = Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails.get(position))
                                    .build()
                    );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productList)
                            .build();

                    selectedPosition = position;
                    billingClient.launchBillingFlow(Magaza.this, billingFlowParams);
                    lastClickValue = String.valueOf(creditValues.get(position));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Offers ways to earn credit, based on showAds from checkAdsStatus. With ads enabled, the
     * positive button plays the rewarded ad only if it is ready and marks rewardAdPending for
     * onResume. If the ad is not ready, nothing happens and nothing is pending. Both variants
     * offer the phone route through showLowCreditDialog.
     */
    private void showCreditDialog(View v) {
        if (showAds) {
            if (!isFinishing()) {
                new LovelyStandardDialog(Magaza.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.md_deep_orange_200)
                        .setTitle(getResources().getString(R.string.want_to_gain_credit_title))
                        .setMessage(getResources().getString(R.string.want_to_gain_credit_desc_ads))
                        .setIcon(R.drawable.krediicon)
                        .setPositiveButton(getResources().getString(R.string.watch_video_gain_credit), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (!isFinishing()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (rewardAdManager.rewardedAd.isReady()) {
                                                    rewardAdManager.rewardedAd.showAd();
                                                    rewardAdPending = true;
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.add_phone_gain_credit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    showLowCreditDialog();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        })
                        .show();
            }
        } else {
            if (!isFinishing()) {
                new LovelyStandardDialog(Magaza.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.md_deep_orange_200)
                        .setTitle(getResources().getString(R.string.want_to_gain_credit_title))
                        .setMessage(getResources().getString(R.string.want_to_gain_credit_desc))
                        .setIcon(R.drawable.krediicon)
                        .setNegativeButton(getResources().getString(R.string.add_phone_gain_credit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLowCreditDialog();
                            }
                        })
                        .show();
            }
        }
    }

    private void onCancelGiftClick(View view) {
        cancelGiftTimer();
    }

    public static void ignoreClick(View view) {

    }

    /**
     * Delegates to giftCreditTimer, which onCreate creates. It relies on onCreate having run
     * first.
     */
    public final void cancelGiftTimer() {
        giftCreditTimer.scrollListToBottom();
    }

    /**
     * Asks the server for gift and campaign data. "veri" "0" together with "normalkredi" "0"
     * attaches the gift timer to the footer. "-1" hides the header. "1" starts a countdown header
     * from "timeout" and "yuzde" and stores the gift id and percent. A non-zero "normalkredi" then
     * rewrites that pack's title as a campaign offer.
     */
    public final void loadGiftPercent() {
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        RequestParams requestParams = new RequestParams();
        requestParams.put("kullanici",
                new UserInfo(this).username);
        requestParams.put("islem", "yuzdelihediyekrediislem");
        requestParams.put("bolge", "hediyeyuzdelikredisivarmi");
        requestParams.put("token", preferences.getToken());
        httpClient.post(MainActivity.SITE_URL + "/app2/genelislem.php",
                requestParams, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public Object parseResponse(String str, boolean z) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String str,
                                          Object obj) {
                        try {
                            JSONArray jSONArray = new JSONArray(str);
                            JSONObject jSONObject = (JSONObject) jSONArray.get(0);
                            if (jSONObject.getString("veri").equals("0") &&
                                    jSONObject.getString("normalkredi").equals("0")) {
                                // footerVisible is set so the store tab can show the footer again
                                // after the history tab hid it.
                                giftCreditTimer.attachTo(footerLayout);
                                footerVisible = true;
                            } else if (jSONObject.getString("veri").equals("-1")) {
                                headerText.setVisibility(View.GONE);
                            } else if (jSONObject.getString("veri").equals("1")) {
                                headerText.setVisibility(View.VISIBLE);
                                GiftBalloonHelper
                                        .startCountdownText(Long.parseLong(
                                                jSONObject.getString("timeout")),
                                                jSONObject.getString("yuzde"),
                                                headerText);
                                YoYo.with(Techniques.Shake)
                                        .duration(1000)
                                        .playOn(headerText);
                                // The gift id and percent stored here are sent with the next
                                // purchase by submitCreditPurchase.
                                giftId = jSONObject.getString("id");
                                giftPercent = jSONObject.getString("yuzde");
                                hasGift = true;
                            }

                            // Only a product with id "<normalkredi>kredi" is rewritten, so a pack
                            // queried as "krediy50" is left unchanged. For example, with
                            // "normalkredi" "50" and "kampanyalikredi" "70", the 50 pack's title
                            // becomes "70 kredi 50 kredi fiyatına!", its text turns white, and
                            // campaignCredit and normalCredit become 70 and 50.
                            if (!jSONObject.getString("normalkredi").equals("0")) {
                                for (int i2 = 0; i2 < productTitles.size(); i2++) {
                                    // The bound check guards the case where productTitles holds
                                    // more entries than productDetails.
                                    if (i2 < productDetails.size()) {
                                        if (productDetails.get(i2).getProductId().equals(jSONObject.getString("normalkredi") + "kredi")) {
                                            productTitles.set(i2, jSONObject.getString(
                                                    "kampanyalikredi")
                                                    + " kredi "
                                                    + jSONObject.getString("normalkredi")
                                                    + " kredi fiyatına!");
                                            productDescriptions.set(i2, "Size özel kampanya ile "
                                                    + jSONObject.getString("normalkredi")
                                                    + " kredi fiyatına tam "
                                                    + jSONObject
                                                    .getString("kampanyalikredi")
                                                    + " kredi alabilirsiniz.");
                                            campaignCredit = Integer.parseInt(
                                                    jSONObject.getString("kampanyalikredi"));
                                            normalCredit = Integer.parseInt(jSONObject.getString("normalkredi"));
                                            productTextColors.set(i2, R.color.white);
                                        }
                                    }

                                }
                                productAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable th,
                                          String str, Object obj) {
                    }
                });
    }

    /**
     * Builds one in-app product id per pack. A discounted pack gets the "krediy50" suffix:
     * creditAmounts "20" with productUsesDiscount 1 gives "20krediy50", and with 0 gives
     * "20kredi". The loop length follows productUsesDiscount, which is empty when initBilling ran
     * without a MainActivity instance, so no products are listed then.
     */
    public final void buildProductQueries() {
        productQueries = new ArrayList<>();
        for (int i = 0; i < productUsesDiscount.size(); i++) {
            if (productUsesDiscount.get(i) == 0) {
                productQueries.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductType("inapp")
                        .setProductId(creditAmounts.get(i) + "kredi")
                        .build());
            } else {
                productQueries.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductType("inapp")
                        .setProductId(creditAmounts.get(i) + "krediy50")
                        .build());
            }
        }
    }

    /**
     * Opens the phone dialog and swallows any exception, so a failure leaves the user on the
     * current screen.
     */
    private void retryPhoneDialog(View v) {
        try {
            showPhoneDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Explains the phone-number offer, with minCredit inserted into both format strings. "Evet"
     * opens the phone dialog. The dialog is shown only while the activity is not finishing.
     */
    public final void showLowCreditDialog() {
        try {
            LovelyStandardDialog lovelyStandardDialog =
                    new LovelyStandardDialog(Magaza.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.md_deep_orange_200)
                            .setTitle(String.format(getResources().getString(R.string.logg_6),
                                    String.valueOf(minCredit)))
                            .setMessage(String.format(getResources().getString(R.string.logg_7),
                                    String.valueOf(minCredit)))
                            .setIcon(R.drawable.krediicon)
                            .setPositiveButton("Evet", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    retryPhoneDialog(view);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.i_dont_want), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ignoreClick(view);
                                }
                            });
            if (!isFinishing()) {
                lovelyStandardDialog.show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the parent from taking over the touch, so the grid or list can scroll inside a
     * scrolling container. Returning false lets the view still handle the event itself.
     */
    public static boolean disallowParentIntercept(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * The title is the message from the server. The filter accepts only digits and shows logg_14
     * otherwise. The dialog cannot be cancelled, and input type 3 is the phone input class. The
     * confirm button passes the same title on, so verifyCode can reopen the dialog unchanged.
     */
    public void showVerificationDialog(String str) {
        new LovelyTextInputDialog(this)
                .setTopColorRes(R.color.md_deep_orange_200)
                .setTitle(str)
                .setIcon(R.drawable.krediicon)
                .setCancelable(false)
                .setInputFilter(getResources().getString(R.string.logg_14), new LovelyTextInputDialog.TextFilter() {

                    @Override
                    public boolean check(String str) {
                        return str.matches("[0-9]+");
                    }
                })
                .setConfirmButton("Tamam", (it) -> {
                    verifyCode(str, it);
                })
                .setInputType(3)
                .setNegativeButton(getResources().getString(R.string.up), null)
                .show();
    }

    /**
     * Only exactly four characters are accepted. "123" shows a toast and reopens the dialog, while
     * "1234" is stored and sent to the server with phase "onay".
     */
    private void verifyCode(String str, String s) {
        if (s.length() != 4) {
            Toast.makeText(Magaza.this, getResources().getString(R.string.logg_14), Toast.LENGTH_LONG).show();
            showVerificationDialog(str);
        } else {
            verificationCode = s;
            Toast.makeText(Magaza.this, getResources().getString(R.string.wait_pls), Toast.LENGTH_LONG).show();
            sendPhoneRequest(phoneNumber, "onay");
        }
    }

    /**
     * Waits 400 ms, then shows the loading indicator and submits the order. An exception at that
     * point is printed, and the order is not sent.
     */
    private void scheduleCreditSubmit(final String orderId) {
        new CountDownTimer(400, 400) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    AppHelper.showLoading(getResources().getString(R.string.logg_11), true, Magaza.this);
                    submitCreditPurchase(orderId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * The number is stored before it is checked, so a reopened dialog shows the previous entry
     * through setInitialInput. A number shorter than five characters is rejected: "1234" reopens
     * the dialog, while "12345" is sent with phase "kayit".
     */
    private void submitPhoneNumber(String s) {
        phoneNumber = s;
        if (phoneNumber.length() < 5) {
            Toast.makeText(Magaza.this, getResources().getString(R.string.logg_15), Toast.LENGTH_LONG).show();
            showPhoneDialog();
        } else {
            sendPhoneRequest(phoneNumber, "kayit");
        }
    }

    /**
     * Records the refusal under hideKey.
     */
    private void hidePhonePrompt(View view) {
        pageIndex = 0;
        preferences.putStringPref(hideKey, "1");
    }

    /**
     * Asks for the phone number. The filter allows only digits and '+', and submitPhoneNumber then
     * enforces the minimum length.
     */
    public void showPhoneDialog() {
        new LovelyTextInputDialog(this)
                .setTopColorRes(R.color.md_deep_orange_200)
                .setTitle(String.format(getResources().getString(R.string.logg_6),
                        String.valueOf(minCredit)))
                .setMessage(String.format(getResources().getString(R.string.logg_7),
                        String.valueOf(minCredit)))
                .setIcon(R.drawable.krediicon)
                .setCancelable(false)
                .setInputFilter(getResources().getString(R.string.logg_15), new LovelyTextInputDialog.TextFilter() {

                    @Override
                    public boolean check(String str) {
                        return str.matches("[0-9+]+");
                    }
                })
                .setConfirmButton(getResources().getString(R.string.gonder_kayit), (it) -> {
                    submitPhoneNumber(it);
                })
                .setInitialInput(phoneNumber)
                .setInputType(3)
                .setHint(getResources().getString(R.string.logg_16))
                .setNegativeButton(getResources().getString(R.string.i_dont_want), (it) -> {
                    hidePhonePrompt(it);
                }).show();
    }

    /**
     * Posts the phone registration. Phase "kayit" sends the number alone; phase "onay" also sends
     * verificationCode. The response's "veri" value chooses what happens next: show the code
     * dialog, show an error and reopen the phone dialog, or grant five credits.
     */
    public final void sendPhoneRequest(String number, String phase) {
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        RequestParams requestParams = new RequestParams();
        requestParams
                .put("user",
                        new UserInfo(this).username);
        requestParams.put("token", preferences.getToken());
        requestParams.put("cep", number);
        requestParams.put("islem", "cepnokayit");
        if (phase.equals("onay")) {
            requestParams.put("kod", verificationCode);
        }
        requestParams.put("bolge", phase);
        httpClient.post(MainActivity.SITE_URL + "/app/uyeislem.php",
                requestParams, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public Object parseResponse(String str, boolean z)
                            throws Throwable {
                        return null;
                    }

                    @Override
                    public void onSuccess(int i,
                                          Header[] headers, String str,
                                          Object obj) {
                        try {
                            JSONObject jSONObject = (JSONObject) new JSONArray(
                                    str).get(0);
                            // Picks the branch through the string's hash code. A one-character
                            // string "0" to "5" hashes to its character code, 48 to 53, and equals
                            // then confirms the match. The resulting mapping is "3"→0, "5"→1,
                            // "2"→2, "0"→3, "4"→4, "1"→5. Any other value stays -1.
                            int i2 = -1;
                            String string = jSONObject.getString("veri");
                            String string2 = jSONObject.getString("mesaj");
                            switch (string.hashCode()) {
                                case 48:
                                    if (string.equals("0")) {
                                        i2 = 3;
                                        break;
                                    }
                                    break;
                                case 49:
                                    if (string.equals("1")) {
                                        i2 = 5;
                                        break;
                                    }
                                    break;
                                case 50:
                                    if (string.equals("2")) {
                                        i2 = 2;
                                        break;
                                    }
                                    break;
                                case 51:
                                    if (string.equals("3")) {
                                        i2 = 0;
                                        break;
                                    }
                                    break;
                                case 52:
                                    if (string.equals("4")) {
                                        i2 = 4;
                                        break;
                                    }
                                    break;
                                case 53:
                                    if (string.equals("5")) {
                                        i2 = 1;
                                        break;
                                    }
                                    break;
                            }
                            // "veri" "3" shows the code dialog. It also passes the server's "kod"
                            // and the phone number on through a separate "onaykodugonder" request.
                            if (i2 == 0) {
                                showVerificationDialog(string2);
                                new ServerRequest()
                                        .with(Magaza.this)
                                        .params("islem", "onaykodugonder",
                                                "kod",
                                                jSONObject.getString("kod"),
                                                "tel", phoneNumber).send();
                            } else if (i2 == 1) {
                                showVerificationDialog(string2);
                            } else if (i2 == 2 || i2 == 3 || i2 == 4) {
                                Toast.makeText(Magaza.this, string2,
                                        Toast.LENGTH_LONG)
                                        .show();
                                showPhoneDialog();
                            } else if (i2 != 5) {
                                Toast.makeText(Magaza.this, string2,
                                        Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                // On success ("veri" "1"), the stored number is cleared and a
                                // fixed 5 credits is both reported to the server and added to the
                                // local count. This 5 does not come from minCredit.
                                phoneNumber = "";
                                new LovelyStandardDialog(Magaza.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                        .setIcon(R.drawable.coins)
                                        .setTitle(string2)
                                        .setPositiveButton("Tamam", null)
                                        .setTopColor(getResources().getColor(R.color.md_red_400))
                                        .show();
                                new ServerRequest()
                                        .with(Magaza.this)
                                        .params("islem", "krediyukle2",
                                                "kredi", "5").send();
                                preferences.setCredits(
                                        preferences.getCreditCount() + 5);
                                updateCreditLabel();
                                try {
                                    // MainActivity may not be running; the exception is caught so
                                    // the local update still stands.
                                    MainActivity.getInstance().refreshCredit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i,
                                          Header[] headers, Throwable th,
                                          String str, Object obj) {
                    }
                });
    }

    public final void showMessageDialog(String message) {
        new LovelyStandardDialog(Magaza.this)
                .setTitle(message)
                .setIcon(R.drawable.coinskucuk)
                .setTopColor(getResources().getColor(R.color.ana_turuncu))
                .setPositiveButton("Tamam", null)
                .show();
    }

    /**
     * Inserts the stored credit count string into the magaza_kredi_miktari format string on the
     * credit button.
     */
    public final void updateCreditLabel() {
        String maxText = String.format(getResources().getString(R.string.magaza_kredi_miktari), preferences.getCreditCountString());
        creditInfoButton.setText(maxText);
    }

    /**
     * Returns the MD5 digest as lowercase hex. BigInteger drops leading zero digits, so a digest
     * whose first byte is 0x0f prints as 31 characters and gets one "0" prepended to reach 32.
     * Returns null if MD5 is unavailable.
     */
    public final String md5Hash(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(str.getBytes());
            BigInteger bigInt = new BigInteger(1, digest);
            String hashText = bigInt.toString(16);

            while (hashText.length() < 32) {
                hashText = "0" + hashText;
            }

            return hashText;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Posts the username and an access key to the ads endpoint. The key is the MD5 of the username
     * followed by a fixed suffix. The JSON reply sets showAds and the per-ad credit. A reply that
     * fails to parse keeps the previous values, which start as false and 0.
     */
    public final void checkAdsStatus() throws Exception {
        String accessKey = md5Hash(new UserInfo(this).username + "ACCESS_KEY_SALT");
        try {
            AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);

            RequestParams requestParams = new RequestParams();
            requestParams.put("username", new UserInfo(this).username);
            requestParams.put("access_key", accessKey);

            httpClient.post(MainActivity.API_URL
                    + "/api/ads/check", requestParams, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public Object parseResponse(String str, boolean z) throws Throwable {
                    return null;
                }

                @Override
                public void onSuccess(int i, Header[] headers, String str,
                                      Object obj) {
                    try {
                        JSONObject obj2 = new JSONObject(str);
                        showAds = obj2.getBoolean("show_ads");
                        credit = obj2.getInt("credit");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable th,
                                      String str, Object obj) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Consumes the purchase so the same pack can be bought again. Credit is given only from the
     * consume callback, through onPurchaseConsumed.
     */
    public final void consumePurchase(final Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> onPurchaseConsumed(purchase, billingResult, purchaseToken));
    }

    /**
     * Fills the eight-pack lists and decides per pack, from MainActivity's campaign strings,
     * whether its discounted product id is used. It then builds the billing client and connects.
     * The discount lists are filled only when MainActivity is running.
     */
    public void initBilling() {
        creditAmounts = new ArrayList<>();

        creditAmounts.add("5");
        creditAmounts.add("10");
        creditAmounts.add("20");
        creditAmounts.add("50");
        creditAmounts.add("100");
        creditAmounts.add("250");
        creditAmounts.add("500");
        creditAmounts.add("1000");

        coinIcons.add(R.drawable.coins);
        coinIcons.add(R.drawable.coins);
        coinIcons.add(R.drawable.coins);
        coinIcons.add(R.drawable.coins);
        coinIcons.add(R.drawable.coins);
        coinIcons.add(R.drawable.coins);
        coinIcons.add(R.drawable.coins);
        coinIcons.add(R.drawable.coins);

        productImages.add("01.png");
        productImages.add("02.png");
        productImages.add("03.png");
        productImages.add("04.png");
        productImages.add("05.png");
        productImages.add("06.png");
        productImages.add("07.png");
        productImages.add("08.png");

        badgeImages.add("transparent.png");
        badgeImages.add("01b.png");
        badgeImages.add("02b.png");
        badgeImages.add("03b.png");
        badgeImages.add("04b.png");
        badgeImages.add("05b.png");
        badgeImages.add("06b.png");
        badgeImages.add("07b.png");

        creditValues.add(5);
        creditValues.add(10);
        creditValues.add(20);
        creditValues.add(50);
        creditValues.add(100);
        creditValues.add(250);
        creditValues.add(500);
        creditValues.add(1000);

        // With no single, discount or general campaign, every pack is undiscounted.
        if (MainActivity.getInstance() != null) {
            if (MainActivity.getInstance().singleCampaignCredit.equals("") && (MainActivity.getInstance()
                    .generalCampaign.equals("") || MainActivity.getInstance()
                    .generalCampaign.equals("0")) && MainActivity.getInstance()
                    .discountCredit.equals("")) {
                for (int i = 0; i < creditValues.size(); i++) {
                    discountVisibility.add(View.GONE);
                    productUsesDiscount.add(0);
                }
            }
            // A single campaign or a discount credit marks only the matching pack, or every pack
            // when discountCredit is "1". For example, discountCredit "20" marks index 2 alone,
            // which is then queried as "20krediy50".
            if (MainActivity.getInstance() != null && (!MainActivity.getInstance().singleCampaignCredit.equals("")
                    || !MainActivity.getInstance().discountCredit.equals(""))) {
                for (int i = 0; i < creditValues.size(); i++) {
                    if (String.valueOf(creditValues.get(i))
                            .equals(MainActivity.getInstance().singleCampaignCredit) ||
                            String.valueOf(creditValues.get(i))
                                    .equals(MainActivity.getInstance().discountCredit) ||
                            MainActivity.getInstance().discountCredit.equals("1")) {
                        discountVisibility.add(View.VISIBLE);
                        productUsesDiscount.add(1);
                    } else {
                        discountVisibility.add(View.GONE);
                        productUsesDiscount.add(0);
                    }

                }
            }
            // A general campaign that is neither empty nor "0" marks every pack as discounted.
            if (MainActivity.getInstance() != null && !MainActivity
                    .getInstance().generalCampaign.equals("") && !MainActivity.getInstance()
                    .generalCampaign.equals("0")) {
                for (int i = 0; i < creditValues.size(); i++) {
                    discountVisibility.add(View.VISIBLE);
                    productUsesDiscount.add(1);
                }
            }
        }

        // The purchase listener consumes each purchase that is in state 1 (purchased) and not yet
        // acknowledged. Pending purchases have another state and are skipped until they complete.
        billingClient = BillingClient
                .newBuilder(this)
                .enablePendingPurchases()
                .setListener((@NonNull BillingResult billingResult, @Nullable List<Purchase> list) -> {
                    if (billingResult.getResponseCode() == 0 && list != null) {
                        for (Purchase purchase : list) {
                            if ((purchase.getPurchaseState() == 1) && !purchase.isAcknowledged()) {
                                consumePurchase(purchase);
                            }
                        }
                    }
                }).build();

        connectBilling();
    }

    /**
     * A purchase is verified and credited only if consumption returned response code 0.
     */
    private void onPurchaseConsumed(Purchase purchase, BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == 0) {
            verifyPurchase(purchase);
        }
    }

    /**
     * Applies the same filter to purchases found when the screen resumes, so a purchase that
     * completed while the screen was in the background still gets consumed and credited.
     */
    private void onPurchasesQueried(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0) {
            for (Purchase pr : list) {
                if ((pr.getPurchaseState() == 1) && !pr.isAcknowledged()) {
                    consumePurchase(pr);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sets up preferences, the ad and billing checks, intent extras, campaign dialogs, views and
     * listeners, then publishes the instance. The billing start runs before the views are looked
     * up, and its product callback later uses productGrid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_magaza);
        preferences = new AppHelper(this);
        historyItems = new ArrayList<>();
        rewardAdManager = new RewardedAds(this, getApplicationContext());
        try {
            checkAdsStatus();
        } catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            initBilling();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Intent extras "from" and "carkcevir" decide the analytics source and whether the
            // gift timer is cancelled after products load.
            sourceFrom = getIntent().getStringExtra("from");
            spinWheelRequested = getIntent().getBooleanExtra("carkcevir", false);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            // Integer.parseInt(null) throws NumberFormatException, so a missing "notid" extra only
            // skips the cancel.
            notificationId = Integer.parseInt(getIntent().getStringExtra("notid"));
            ((NotificationManager) this.getSystemService(
                    Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        try {
            secondNotificationId = Integer.parseInt(getIntent().getStringExtra("notidtwo"));
            ((NotificationManager) this.getSystemService(
                    Context.NOTIFICATION_SERVICE)).cancel(secondNotificationId);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // A "mesaj" extra is shown at once as a gift dialog.
        if (getIntent().getStringExtra("mesaj") != null) {
            message = getIntent().getStringExtra("mesaj");

            new LovelyStandardDialog(Magaza.this)
                    .setTitle(message)
                    .setIcon(R.drawable.hediye)
                    .setTopColor(getResources().getColor(R.color.ana_turuncu))
                    .setPositiveButton("Tamam", null)
                    .show();
        }

        inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        try {
            if (MainActivity.getInstance() != null && !MainActivity.getInstance()
                    .storeMessage.equals("")) {
                showMessageDialog(MainActivity.getInstance().storeMessage);
            }
        } catch (Resources.NotFoundException e22) {
            e22.printStackTrace();
        }

        try {
            if (MainActivity.getInstance() != null && !MainActivity.getInstance()
                    .generalCampaignMessage.equals("")) {
                if (!MainActivity.getInstance()
                        .generalCampaign.equals("") && !MainActivity
                        .getInstance().generalCampaign.equals("0")) {
                    // Each general campaign message is shown once per campaign id. The id is saved
                    // after showing, so reopening the store does not repeat it.
                    if (preferences.getIntPrefSafe("MAGAZA_KAMPANYA_GENERAL_ID") != Integer.parseInt(MainActivity.getInstance().generalCampaignId)) {
                        showMessageDialog(MainActivity.getInstance().generalCampaignMessage);
                        preferences.setIntPref("MAGAZA_KAMPANYA_GENERAL_ID",
                                Integer.parseInt(MainActivity.getInstance().generalCampaignId));
                    }

                }
            }
        } catch (Resources.NotFoundException e23) {
            e23.printStackTrace();
        }

        try {
            if (MainActivity.getInstance() != null && !MainActivity.getInstance()
                    .singleCampaignMessage.equals("")
                    && !MainActivity.getInstance()
                    .singleCampaignCredit.equals("")) {
                // The single campaign message is shown once per campaign id as well, but only when
                // a single campaign credit is also set.
                if (preferences.getIntPrefSafe("MAGAZA_KAMPANYA_SINGLE_ID") != Integer.parseInt(MainActivity.getInstance().singleCampaignId)) {
                    showMessageDialog(MainActivity.getInstance().singleCampaignMessage);
                    preferences.setIntPref("MAGAZA_KAMPANYA_SINGLE_ID",
                            Integer.parseInt(MainActivity.getInstance().singleCampaignId));
                }

            }
        } catch (Resources.NotFoundException e24) {
            e24.printStackTrace();
        }

        productGrid = (GridView) findViewById(R.id.magazalist);
        footerLayout = (RelativeLayout) findViewById(R.id.footerViewMain);
        noAdsImage = (ImageView) findViewById(R.id.noAdsRelative);
        // The no-ads image is shown unless the "remove_ad" preference is "1". Tapping it opens
        // ActivityNoAds.
        if (!(preferences.getPrefOrEmpty("remove_ad").equals("1"))) {
            noAdsImage.setVisibility(View.VISIBLE);
        } else {
            noAdsImage.setVisibility(View.GONE);
        }

        noAdsImage.setOnClickListener((View view) -> {
            startActivity(new Intent(Magaza.this, ActivityNoAds.class));
        });

        historyList = (ListView) findViewById(R.id.historylist);

        Bundle param = new Bundle();
        param.putString("kullanici", new UserInfo(this).username);
        param.putString("from", sourceFrom);
        infoHelper = preferences;
        optionsLayout = (RelativeLayout) findViewById(R.id.secenekrelative);
        optionsHistoryLayout = (RelativeLayout) findViewById(R.id.seceneklergecmisrelative);

        whyCreditButton = (Button) findViewById(R.id.nedenkredialmaliyim);
        whyCreditButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                infoHelper.showCreditInfo();
            }
        });
        historyAdapter = new HistoryAdapter();

        earnCreditButton = (Button) findViewById(R.id.magaza_kredikazan);

        creditInfoButton = (Button) findViewById(R.id.kredibilgi_magaza);

        updateCreditButton = (Button) findViewById(R.id.kredisunucudanguncelle_magaza);
        updateCreditLabel();

        historyTab = (TextView) findViewById(R.id.krediislemler);
        confettiView = (KonfettiView) findViewById(R.id.viewKonfetti);

        storeTab = (TextView) findViewById(R.id.kredisatinal_magaza);
        // The store tab takes half the screen width.
        storeTab.setWidth(AppHelper.getScreenWidth(this) / 2);

        headerText = (TextView) findViewById(R.id.magaza_ust_yazi);
        giftCreditTimer = new GiftBalloonHelper(this,
                "hediyekrediyuzdelifrommagaza");


        updateCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Magaza.this, getResources().getString(R.string.logg_5), Toast.LENGTH_LONG).show();
                // Shows a toast, then asks the server for the balance through ServerRequest with
                // "islem" "kredicek", writing the result into the credit button.
                new ServerRequest().with(Magaza.this).setResultKey("kredi").setProgress(false, "").params("islem", "kredicek").setTargetView(creditInfoButton).refreshCredit().send();
            }
        });

        // Switches to the store: shows the grid and options, shows the footer only if a gift
        // footer was attached, and reapplies the no-ads rule.
        storeTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                optionsHistoryLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.VISIBLE);
                if (footerVisible) {
                    footerLayout.setVisibility(View.VISIBLE);
                }
                storeTab.setBackgroundColor(
                        getResources().getColor(R.color.ana_tab_mor));
                historyTab.setBackgroundColor(
                        getResources().getColor(R.color.white));
                productGrid.setVisibility(View.VISIBLE);
                if (!(preferences.getPrefOrEmpty("remove_ad").equals("1"))) {
                    noAdsImage.setVisibility(View.VISIBLE);
                } else {
                    noAdsImage.setVisibility(View.GONE);
                }
                historyList.setVisibility(View.GONE);
            }
        });
        // Switches to history and starts paging from page 1. Earlier items and the adapter are
        // dropped first, so the first page reattaches a fresh list.
        historyTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                optionsHistoryLayout.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.INVISIBLE);
                footerLayout.setVisibility(View.GONE);
                storeTab.setBackgroundColor(
                        getResources().getColor(R.color.white));
                historyTab.setBackgroundColor(
                        getResources().getColor(R.color.ana_tab_mor));
                productGrid.setVisibility(View.GONE);
                noAdsImage.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                if (historyItems.size() > 0) {
                    historyItems.clear();
                    historyList.setAdapter(null);
                }
                pageIndex = 1;
                historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView paramAnonymousAbsListView,
                                                     int paramAnonymousInt) {
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int paramAnonymousInt1, int paramAnonymousInt2,
                                         int paramAnonymousInt3) {

                        try {
                            // Loads the next page when the last row becomes visible. For example,
                            // with first visible 10, visible count 10 and 20 items, 10 + 10 equals
                            // 20, so a load starts if none is running and more pages exist.
                            if (paramAnonymousInt1
                                    + paramAnonymousInt2 == historyItems.size()
                                    && !isLoadingHistory && hasMorePages) {
                                loadCreditHistory();
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                historyList
                        .setOnTouchListener((it, v) -> disallowParentIntercept(it, v));
                loadCreditHistory();
            }
        });
        earnCreditButton.setOnClickListener((View view) -> {
            showCreditDialog(view);
        });
        // A non-zero stored gift percent from an earlier gift shows the banner with the logg_8
        // text.
        if (preferences.getIntPrefSafe("hediyekredisharedyuzde") != 0) {
            showGiftBanner(preferences.getIntPrefSafe("hediyekredisharedyuzde"),
                    getResources().getString(R.string.logg_8));
        }
        Bundle param2 = new Bundle();
        param2.putString("kullanici", new UserInfo(this).username);
        param2.putString("bolge", "sayfa");
        FirebaseAnalytics.getInstance(this).logEvent("Magaza", param2);
        onHelpClickListener = (it) -> onCancelGiftClick(it);

        // Published before the grid listeners are set, so other screens can reach this store once
        // setup is nearly done.
        instance = this;

        productGrid.setOnItemClickListener((parent, view, position, id) -> {
           onProductClick(parent, view, position, id);
        });

        productGrid.setOnTouchListener((it, v) -> disallowParentIntercept(it, v));


        // Both branches show the same loading message. Only a device without Google services sets
        // isHuawei, which blocks purchases and most cell filling.
        if (ServiceDetector.detect(this) == ServiceType.GOOGLE_SERVICES) {
            AppHelper.showLoading(getResources().getString(R.string.logg_9), true, this);
        } else {
            isHuawei = true;
            AppHelper.showLoading(getResources().getString(R.string.logg_9), true, this);
        }

        // The confetti runs at most once per install, because the "marketRain" preference is set
        // before the animation starts.
        if (MainActivity.getInstance() != null && MainActivity.getInstance().marketRain) {
            if (!preferences.getPrefOrEmpty("marketRain").equals("1")) {
                preferences.putStringPref("marketRain", "1");
                try {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    Drawable d1 = getResources().getDrawable(R.drawable.confetti_one);
                    Drawable d2 = getResources().getDrawable(R.drawable.confetti_two);
                    Drawable d3 = getResources().getDrawable(R.drawable.confetti_three);
                    Drawable d4 = getResources().getDrawable(R.drawable.confetti_four);

                    Shape.DrawableShape shape1 = new Shape.DrawableShape(d1, false);
                    Shape.DrawableShape shape2 = new Shape.DrawableShape(d2, false);
                    Shape.DrawableShape shape3 = new Shape.DrawableShape(d3, false);
                    Shape.DrawableShape shape4 = new Shape.DrawableShape(d4, false);
                    // Emits four drawable shapes from a band 50 px above the screen, spanning from
                    // 50 px left of it to 50 px past its width. Directions run from 0 to -359
                    // degrees, speeds from 1 to 12, and each particle lives 1000 ms and fades out.
                    // The stream emits 1000 particles per second for 2000 ms.
                    confettiView.build()
                            .setDirection(0d, -359d)
                            .setSpeed(1f, 12f)
                            .setFadeOutEnabled(true)
                            .setTimeToLive(1000L)
                            .addShapes(shape1, shape2, shape3, shape4)
                            .addSizes(new Size(24, 30f))
                            .setPosition(-50f, displayMetrics.widthPixels + 50f, -50f, -50f)
                            .streamFor(1000, 2000L);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.billingClient != null) {
            // Ends the billing connection when the screen is destroyed, if a client was built.
            this.billingClient.endConnection();
        }
    }

    @Override
    public void onResume() {
        // On every resume the screen asks for in-app purchases again, so purchases made outside
        // the flow are credited. It also grants a pending ad reward.
        super.onResume();
        if (billingClient != null) {
            billingClient.queryPurchasesAsync("inapp",
                    (billingResult, list) -> onPurchasesQueried(billingResult, list));
        }

        if (rewardAdPending) {
            try {
                // Uses the per-ad amount last returned by checkAdsStatus, which is 0 if that call
                // never succeeded.
                addAdCredit(credit);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reports a watched ad to the server. On success it shows the gained amount, adds it to the
     * local count, refreshes both credit labels and re-checks the ad status.
     */
    public final void addAdCredit(int adCredit) {
        // The flag is cleared before the request, so a second resume cannot grant twice. A failed
        // request grants nothing and is not retried.
        rewardAdPending = false;
        try {
            AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);

            RequestParams requestParams = new RequestParams();
            requestParams.put("username", new UserInfo(this).username);
            requestParams.put("credit", String.valueOf(adCredit));
            requestParams.put("token", preferences.getToken());

            httpClient.post(MainActivity.API_URL + "/api/ads/add",
                    requestParams, new BaseJsonHttpResponseHandler<Object>() {
                        @Override
                        public Object parseResponse(String str, boolean z) throws Throwable {
                            return null;
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String str,
                                              Object obj) {
                            new LovelyStandardDialog(Magaza.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                    .setIcon(R.drawable.coins)
                                    .setTitle(String.format(getResources().getString(R.string.you_gained_credit_via_ads), String.valueOf(adCredit)))
                                    .setPositiveButton(getResources().getString(R.string.tamam_str), null)
                                    .setTopColor(getResources().getColor(R.color.md_red_400))
                                    .show();
                            preferences.setCredits(
                                    preferences.getCreditCount() + adCredit);
                            updateCreditLabel();
                            try {
                                MainActivity.getInstance().refreshCredit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                checkAdsStatus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, Throwable th,
                                              String str, Object obj) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows historyItems rows. It reuses views through HistoryViewHolder stored in each row's tag.
     */
    public class HistoryAdapter extends BaseAdapter {
        public int getCount() {
            return historyItems.size();
        }

        public Object getItem(int i) {
            return historyItems.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        @SuppressLint({"WrongConstant"})
        public View getView(int i, View view, ViewGroup viewGroup) {
            com.pritera.deryaabla.Magaza.HistoryViewHolder viewHolder;
            final CreditHistoryItem historys = (CreditHistoryItem) historyItems.get(i);

            if (view == null) {
                viewHolder = new com.pritera.deryaabla.Magaza.HistoryViewHolder();
                view = inflater.inflate(R.layout.adapter_kredi_gecmisi, null);
                viewHolder.titleView = (TextView) view.findViewById(R.id.baslik);
                viewHolder.descriptionView = (TextView) view.findViewById(R.id.aciklama);
                viewHolder.idView = (TextView) view.findViewById(R.id.sipid);
                viewHolder.inboundIcon = (ImageView) view.findViewById(
                        R.id.magaza_inbound);
                viewHolder.outboundIcon = (ImageView) view.findViewById(
                        R.id.magaza_outbound);
                view.setTag(viewHolder);
            } else {
                viewHolder = (HistoryViewHolder) view.getTag();
            }
            viewHolder.inboundIcon.setVisibility(historys.getInboundVisibility());
            viewHolder.outboundIcon.setVisibility(historys.getOutboundVisibility());
            viewHolder.titleView.setText(historys.getTitle());
            viewHolder.descriptionView.setText(historys.getDate());
            // Order ids longer than 15 characters are shortened to "..." plus a tail, and tapping
            // the id shows the full id through the logg_13 format. For example, a 20-character id
            // shows "..." followed by its characters 15 to 19.
            if (historys.getOrderId().length() > 15) {
                TextView textView = viewHolder.idView;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("...");
                String orderNumber = historys.getOrderId();
                // show only the last five characters
                stringBuilder.append(
                        orderNumber.substring(Math.max(0, orderNumber.length() - 5)));
                textView.setText(stringBuilder.toString());
                viewHolder.idView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        preferences.showMessage(String.format(getResources().getString(R.string.logg_13), historys.getOrderId()), "", 1);
                    }
                });
            } else {
                // Ids of 15 characters or fewer are shown whole.
                viewHolder.idView.setText(historys.getOrderId());
            }
            return view;
        }
    }

    /**
     * Caches a history row's views so findViewById runs only when the row is first inflated.
     */
    public static class HistoryViewHolder {
        public TextView descriptionView;
        public TextView idView;
        public ImageView inboundIcon;
        public ImageView outboundIcon;
        public TextView titleView;
    }

    /**
     * Shows one cell per product detail. The parallel title, color, image, badge and discount
     * lists must be at least as long as productDetails, because they are read by the same index.
     */
    public class ProductAdapter extends BaseAdapter {
        public int getCount() {
            return productDetails.size();
        }

        public Object getItem(int i) {
            return productDetails.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {

            com.pritera.deryaabla.Magaza.ProductViewHolder productViewHolder;

            if (view == null) {
                productViewHolder = new com.pritera.deryaabla.Magaza.ProductViewHolder();
                view = inflater.inflate(R.layout.adapter_magaza, null);
                productViewHolder.titleView = (TextView) view.findViewById(R.id.baslik);
                productViewHolder.priceView = (TextView) view.findViewById(R.id.fiyat);
                productViewHolder.iconView = (ImageView) view.findViewById(R.id.icon);
                productViewHolder.badgeView = (ImageView) view.findViewById(R.id.magaza_badge);
                productViewHolder.discount50View = (ImageView) view.findViewById(
                        R.id.indirim_50);
                productViewHolder.newYearView = (ImageView) view.findViewById(
                        R.id.new_year_ice_img);
                productViewHolder.backgroundLayout = (RelativeLayout) view.findViewById(R.id.magazaRelativeBg);

                view.setTag(productViewHolder);
            } else {
                productViewHolder = (ProductViewHolder) view.getTag();
            }

            // On non-Google devices a cell keeps only its inflated layout; the campaign flash
            // below still runs.
            if (!isHuawei) {
                // Any non-empty "yeniyil" preference switches the cell to the new-year background
                // and icon.
                if (!preferences.getPrefOrEmpty("yeniyil").equals("")) {
                    productViewHolder.backgroundLayout.setBackground(getResources()
                            .getDrawable(R.drawable.magaza_item_background_new_year));
                    productViewHolder.newYearView.setVisibility(View.VISIBLE);
                }
                productViewHolder.titleView.setTextColor(getResources().getColor(productTextColors.get(i)));
                // Removes the market_default_string_remove resource text from the store title
                // before showing it.
                productViewHolder.titleView.setText(productTitles.get(i).replace(getResources().getString(R.string.market_default_string_remove), ""));
                // requireNonNull throws if the product has no one-time offer details.
                productViewHolder.priceView.setText(Objects.requireNonNull(productDetails.get(i).getOneTimePurchaseOfferDetails()).getFormattedPrice());
                // Pack images and badges load by index from the site's "/resimler/" path, so the
                // smallest pack gets "01.png" and "transparent.png".
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/" + productImages.get(i)).into(productViewHolder.iconView);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/" + badgeImages.get(i)).into(productViewHolder.badgeView);
                productViewHolder.discount50View.setVisibility(discountVisibility.get(i));
            }

            // Flashes the campaign pack, whether it was queried with the "kredi" or the "krediy50"
            // suffix. With no campaign, normalCredit is 0, so the ids compared are "0kredi" and
            // "0krediy50", which no pack has, and nothing flashes.
            if (productDetails.get(i).getProductId().equals(normalCredit
                    + "kredi") || productDetails.get(i).getProductId().equals(normalCredit
                    + "krediy50")) {
                YoYo.with(Techniques.Flash)
                        .playOn(view);
            }

            return view;
        }
    }

    /**
     * Caches a product cell's views so findViewById runs only when the cell is first inflated.
     */
    public static class ProductViewHolder {
        public ImageView iconView, badgeView, discount50View, newYearView;
        public RelativeLayout backgroundLayout;
        public TextView priceView, titleView;
    }

}
