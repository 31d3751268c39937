/*
 * Stand-in for the old Google Play in-app billing service interface (an AIDL interface of the Play
 * Store app), which can't be had here. Like the Play Billing stand-in it never takes money: bound
 * to any binder that is not already such a service, it answers unpaid: no product details, no buy
 * intent (USER_CANCELED), nothing owned (no purchases listed, nothing to consume).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final int OK = 0;
        private static final int USER_CANCELED = 1;
        private static final int ITEM_NOT_OWNED = 8;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            if (binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            // Generated AIDL code would wrap a remote binder in a proxy that calls the Play Store
            // across processes, but this stub answers locally and ignores the binder and every
            // argument.
            return new Stub() {
                @Override
                public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", OK);
                    answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                    return answer;
                }

                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                           String developerPayload) {
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", USER_CANCELED);
                    return answer;
                }

                @Override
                public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                    return ITEM_NOT_OWNED;
                }

                @Override
                public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", OK);
                    answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                    answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                    return answer;
                }
            };
        }
    }
}
