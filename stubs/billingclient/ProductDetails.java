// Stands in for com.android.billingclient.api.ProductDetails (Google Play Billing): the details of a product id the client was asked for.
package billingclient;

import java.util.List;

public final class ProductDetails {
    public final String productId;
    public final String productType;
    public final String packageName;
    /** Offers of a subscription; none for a one-time product. */
    public List<OfferDetails> subscriptionOfferDetails;
    public OfferDetails oneTimeOfferDetails;

    public ProductDetails(String productId, String productType, String packageName) {
        this.productId = productId;
        this.productType = productType;
        this.packageName = packageName;
    }

    public OfferDetails getOneTimeOfferDetails() {
        return oneTimeOfferDetails;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The store listing; the stand-in knows no more than the product id. */
    public Details getDetails() {
        return new Details(productId);
    }

    public static final class OfferDetails {
        public String offerToken;
    }

    public static final class Details {
        public final String title;

        public Details(String title) {
            this.title = title;
        }
    }
}
