/*
 * Parses the purchase JSON once in the constructor and keeps the raw text and signature beside the
 * parsed fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the old in-app billing service lists it: its product, order and token, read from
 * the signed purchase data, kept with that data and its signature.
 */
public class Purchase {
    public String sku;
    public String orderId;
    public String token;
    public String originalJson;
    public String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Malformed JSON throws JSONException here, before any field is assigned.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.sku = json.optString("productId");
        this.orderId = json.optString("orderId");
        // The token is read from "token", falling back to "purchaseToken". optString gives "" when
        // neither is present, and the same holds for product and order.
        this.token = json.optString("token", json.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }
}
