// Stands in for com.android.billingclient.api.QueryProductDetailsParams (Google Play Billing).
package billingclient;

import java.util.List;

public final class QueryProductDetailsParams {
    public List productList;
}
