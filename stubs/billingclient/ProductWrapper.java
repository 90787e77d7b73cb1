// Stands in for com.android.billingclient.api.QueryProductDetailsParams.Product (Google Play Billing).
package billingclient;

import params.ProductParamsBuilder;

public final class ProductWrapper {
    public final String productId;
    public final String productType;

    public ProductWrapper(ProductParamsBuilder builder) {
        productId = builder.productId;
        productType = builder.productType;
    }
}
