// Stands in for com.android.billingclient.api.QueryProductDetailsParams.Product.Builder (Google Play Billing).
package params;

public final class ProductParamsBuilder {
    public String productId;
    public String productType;
}
