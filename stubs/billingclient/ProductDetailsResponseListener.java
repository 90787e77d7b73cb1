// Stands in for com.android.billingclient.api.ProductDetailsResponseListener (Google Play Billing).
package billingclient;

import java.util.ArrayList;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, ArrayList productDetailsList);
}
