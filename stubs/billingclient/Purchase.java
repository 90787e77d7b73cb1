// Stands in for com.android.billingclient.api.Purchase (Google Play Billing): a purchase a test recorded.
package billingclient;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public final List<String> products;

    public Purchase(String productId) {
        products = Collections.singletonList(productId);
    }
}
