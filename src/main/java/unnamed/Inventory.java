/*
 * A map from sku to Purchase. addPurchase keys each entry by purchase.getSku(), so a second
 * purchase with the same sku replaces the first, and getPurchase returns null for an unknown sku.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the old in-app billing service says the user owns, by product.
 */
public class Inventory {
    public Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
