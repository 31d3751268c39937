package fallar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingResult;
import unnamed.Inventory;
import unnamed.Purchase;
import unnamed.SignatureVerifier;

/**
 * The old in-app billing helper: connects to the store's billing service, lists the purchases the
 * user owns (only those whose signature checks out against the app's public key) and consumes
 * them. Answers reach their listeners on the main thread.
 */
public class BillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryReceived(BillingResult result, Inventory inventory);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public Context context;
    public String publicKey;
    public IInAppBillingService service;
    public ServiceConnection connection;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void startSetup(final SetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            connection = null;
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(final InventoryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                int code;
                try {
                    Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
                    code = owned.getInt("RESPONSE_CODE");
                    if (code == 0) {
                        ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        for (int i = 0; i < dataList.size(); i++) {
                            if (SignatureVerifier.verifyPurchase(publicKey, dataList.get(i), signatureList.get(i))) {
                                inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
                            }
                        }
                    }
                } catch (Exception e) {
                    code = 6;
                }
                final BillingResult result = new BillingResult(code, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInventoryReceived(result, inventory);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    code = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                } catch (Exception e) {
                    code = 6;
                }
                final BillingResult result = new BillingResult(code, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    /** The billing response code with its meaning, e.g. "1:User Canceled". */
    public static String getResponseDescription(int code) {
        String[] texts = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        if (code < 0 || code >= texts.length) {
            return code + ":Unknown";
        }
        return texts[code];
    }
}
