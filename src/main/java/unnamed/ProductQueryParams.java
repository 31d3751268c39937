package unnamed;

import androidx.annotation.NonNull;

/**
 * Parameters for querying product details.
 */
public final class ProductQueryParams {

  /**
   * Set only from a builder whose build() has checked it for null.
   */
  public final String productType;

  /**
   * Only build() checks for null; this constructor copies whatever the builder holds.
   */
  public ProductQueryParams(Builder builder) {
    productType = builder.productType;
  }


  /**
   * Product type.
   */
  @NonNull
  public final String getProductType() {
    return productType;
  }


  /**
   * Returns a new builder of {@link ProductQueryParams}.
   */
  @NonNull
  public static Builder newBuilder() {
    return new Builder();
  }


  /**
   * Builder to build {@link ProductQueryParams}.
   */
  public static class Builder {

    public String productType;

    /**
     * Sets product type.
     */
    @NonNull
    public Builder setProductType(@NonNull String productType) {
      this.productType = productType;
      return this;
    }


    /**
     * Builds {@link ProductQueryParams} with the specified properties;
     * the product type must have been set.
     */
    @NonNull
    public ProductQueryParams build() {
      // Only null is rejected; an empty string passes.
      if (productType == null) {
        throw new IllegalArgumentException("Product type must be set");
      }
      return new ProductQueryParams(this);
    }


    public Builder() {}
  }
}
