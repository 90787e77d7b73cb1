// Stands in for com.android.billingclient.api.BillingFlowParams.ProductDetailsParams (Google Play Billing) and its Builder.
package billingclient;

public final class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(Builder builder) {
        productDetails = builder.q;
        offerToken = builder.s;
    }

    public static final class Builder {
        /** The product details. */
        public ProductDetails q;
        /** The offer token. */
        public String s;
    }
}
