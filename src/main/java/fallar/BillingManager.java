/*
 * Connects an activity to the Play in-app billing service and keeps a per-user record of purchases
 * in shared preferences. bindBillingService binds the service, and once it connects, setupBilling
 * creates a BillingHelper and starts its setup. When setup succeeds, it queries the inventory so
 * that owned products from productIds are consumed. purchaseProduct asks the bound service for one
 * SKU's details, consumes any token it finds, and launches the buy flow. applyPurchase,
 * resetPurchase and isPurchased read and write a flag under the key username plus product id, and
 * dispose unbinds the service and drops the helper.
 */
package fallar;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.pritera.deryaabla.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.BillingResult;
import unnamed.Inventory;
import unnamed.Purchase;
import unnamed.UserInfo;

public class BillingManager {

    public ArrayList<String> productIds;
    public String publicKey;
    public BillingHelper billingHelper;
    public Activity activity;
    public ServiceConnection serviceConnection;
    /**
     * Set by purchaseProduct to the SKU currently being bought.
     */
    public String pendingSku;

    // Global variables
    public int setupStatus;

    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected;
     * purchaseProduct and dispose both check it before using it.
     */
    public IInAppBillingService billingService;
    /**
     * Starts at 0, and purchaseProduct overwrites it only when a details bundle actually comes
     * back.
     */
    public int responseCode;
    /**
     * Holds the SKU parsed from the latest details entry; it is compared with the requested id to
     * decide whether to start buying.
     */
    public String productId;

    // Others
    public AppHelper messageHelper;
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public SharedPreferences prefs;
    public BillingHelper.ConsumeFinishedListener consumeListener;
    public BillingHelper.InventoryListener inventoryListener;

    // Objects
    public Kahve_Fali coffeeReading;

    // Strings
    public String limitExtraKey = "ekstra_1_fal_limiti";

    public BillingManager(Activity activity, ArrayList<String> productIds) {
        // Init global variables
        this.activity = activity;
        this.productIds = productIds;

        // Init helper objects
        messageHelper = new AppHelper(activity);

        // Get fortune reading to manage it
        new Kahve_Fali();
        // The constructed Kahve_Fali object is discarded; the reading used here comes from
        // getInstance.
        coffeeReading = Kahve_Fali.getInstance();

        // Init preferences to save user purchases
        String packageName = activity.getPackageName();
        // The preferences file is named after the package and opened in mode 0 (private), so
        // purchase flags persist across launches.
        prefs = activity.getApplicationContext().getSharedPreferences(packageName, 0);

        // Set the public key
        this.publicKey = "YOUR_BASE64_PUBLIC_KEY";
    }

    /**
     * Runs from onServiceConnected, so it only executes after the service has bound.
     */
    public void setupBilling() {
        // Start setup; the listener is called once setup completes.
        billingHelper = new BillingHelper(activity, this.publicKey);
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess())
                    // 1 = setup failed
                    BillingManager.this.setupStatus = 1;
                else {
                    // 0 = setup succeeded
                    BillingManager.this.setupStatus = 0;
                    // Setup succeeded; query the inventory of owned items.
                    try {
                        // An IllegalStateException or NullPointerException from the query is
                        // swallowed, and setupStatus stays at 0.
                        billingHelper.queryInventoryAsync(inventoryListener);
                    } catch (IllegalStateException|NullPointerException e) {

                    }
                }
            }
        });

        consumeListener = new BillingHelper.ConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, BillingResult result) {
                result.isSuccess();
            }
        };

        inventoryListener = new BillingHelper.InventoryListener() {
            @Override
            public void onInventoryReceived(BillingResult result, Inventory inventory) {
                // On any result that is not a failure, each configured product the inventory owns
                // is consumed, so it can be bought again.
                if (!result.isFailure()) {
                    for(int i = 0; i < productIds.size(); i++) {
                        if (inventory.hasPurchase(productIds.get(i).toString())) {
                            // Consume purchase
                            billingHelper.consumeAsync(inventory.getPurchase(productIds.get(i).toString()), consumeListener);
                        }
                    }
                }
            }
        };
    }

    public void bindBillingService() {
        // Connection with google play
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // With the reference cleared, purchaseProduct skips the details query and dispose
                // skips unbinding.
                billingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Turns the binder into the AIDL interface before setup, so later purchase calls
                // go through the bound service.
                billingService = IInAppBillingService.Stub.asInterface(service);
                setupBilling();
            }
        };

        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limiting the intent to the Play Store package means only that app's service can be
        // bound.
        billingIntent.setPackage("com.android.vending");
        List<ResolveInfo> intentServices = activity.getPackageManager().queryIntentServices(billingIntent, 0);
        // If nothing resolves the intent, no bind happens and billingService stays null.
        if (intentServices != null && !intentServices.isEmpty()) {
            // service available to handle that Intent
            activity.bindService(billingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Relaunches the same activity with its own intent. Calling overridePendingTransition(0, 0) on
     * both sides, together with FLAG_ACTIVITY_NO_ANIMATION, removes the close and open animations,
     * so the screen seems to reload in place.
     */
    public void restartActivity() {
        Intent intent = activity.getIntent();
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }


    /**
     * Uses billing API version 3 with type "inapp". For example, purchaseProduct("x") queries
     * details for x. If RESPONSE_CODE is 0, each DETAILS_LIST entry is parsed, and an entry whose
     * productId is "x" leads to getBuyIntent and a launch back into the activity.
     */
    public void purchaseProduct(String productId) {
        // Product Id
        pendingSku = productId;
        ArrayList<String> skuList = new ArrayList<String>();

        skuList.add(productId);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);

        // Query product details
        Bundle skuDetails = null;
        try {
            if(billingService != null)
                skuDetails = billingService.getSkuDetails(3, activity.getPackageName(), "inapp", query);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            // A null bundle, from an unbound service or a remote error, throws here and only shows
            // a toast; responseCode then keeps its earlier value.
            responseCode = skuDetails.getInt("RESPONSE_CODE");
        } catch (NullPointerException e) {
            Toast.makeText(activity, "Hata Olu\u00c5\u009ftu", Toast.LENGTH_SHORT).show();
        }

        if(responseCode == 0) {
            ArrayList<String> response = new ArrayList<String>();

            try {
                response = skuDetails.getStringArrayList("DETAILS_LIST");
            } catch (NullPointerException e) {
                messageHelper.showMessage(activity.getResources().getString(R.string.error_occurence_please_try_again),
                        "", 1);
            }

            for (String thisResponse : response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(thisResponse);
                    this.productId = object.getString("productId");
                    object.getString("price");
                    // If an entry has no purchaseToken, a JSONException is thrown, caught and
                    // logged, and the consume call is skipped for that entry.
                    String token = object.getString("purchaseToken");
                    // Consume the product
                    billingService.consumePurchase(3, activity.getPackageName(), token);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // If user request matching purchase
                if(this.productId.equals(productId)) {
                    PendingIntent pendingIntent = null;

                    try {
                        Bundle buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(), this.productId, "inapp",
                                "YOUR_DEVELOPER_PAYLOAD");
                        pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                        try {
                            // Request code 1001 identifies this flow in the activity's
                            // onActivityResult; the three zeros add no extra intent flags.
                            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001,
                                                                new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                                                                Integer.valueOf(0));
                        } catch (IntentSender.SendIntentException e) {
                            messageHelper.showCustomToast(activity.getResources().getString(R.string.satin_error), 2);
                            // When sending fails, a toast is shown and the whole purchase is
                            // retried recursively with the same id.
                            purchaseProduct(productId);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Marks productId as bought for the current user by storing "1" under username plus productId,
     * then shows a red message in limitTextView. Only the extra-limit product restarts the
     * activity, so the screen reloads with the new limit.
     */
    public void applyPurchase(String productId, TextView limitTextView) {
        prefs.getString(new UserInfo(activity).username + productId, "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(new UserInfo(activity).username + productId, "1");
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // isPurchased called right after returns 1.
        editor.apply();

        // Reload activity
        if(productId.equals(limitExtraKey)) {
            limitTextView.setText(activity.getResources().getString(R.string.ekstr_lmt));
            limitTextView.setTextColor(Color.RED);
            restartActivity();
        } else {
            limitTextView.setText(activity.getResources().getString(R.string.anlik_11));
            limitTextView.setTextColor(Color.RED);
        }
    }

    /**
     * Clears the flag by overwriting it, so isPurchased no longer sees "1" and returns 0.
     */
    public void resetPurchase(String productId) {
        prefs.getString(new UserInfo(activity).username + productId, "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(new UserInfo(activity).username + productId, "");
        editor.apply();
    }

    /**
     * Returns 1 only when the stored value is exactly "1"; any other value, including a missing
     * key, gives 0.
     */
    public int isPurchased(String productId) {
        String productPriceSavedString = prefs.getString(new UserInfo(activity).username + productId, "");
        if(productPriceSavedString.equals("1"))
            return 1;
        else
            return 0;
    }

    /**
     * Unbinds only while the service is bound, and disposes the helper under the same condition;
     * the helper reference is cleared in every case.
     */
    public void dispose() {
        if (billingService != null) {
            activity.unbindService(serviceConnection);
        }
        if (billingHelper != null && billingService != null)
            billingHelper.dispose();

        billingHelper = null;
    }
}
