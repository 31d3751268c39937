/*
 * Pairs a store product with a drawable resource id. Both are set once in the constructor and read
 * through the getters, which SubscriptionAdapter uses to fill a row.
 */
package unnamed;

import com.android.billingclient.api.ProductDetails;

/**
 * One subscription the no-ads screen offers: the store's product and the picture shown with it.
 */
public class SubscriptionItem {
    public ProductDetails productDetails;
    public int image;

    public SubscriptionItem(ProductDetails productDetails, int image) {
        this.productDetails = productDetails;
        this.image = image;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public int getImage() {
        return image;
    }
}
