// Stands in for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing).
package billingclient;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List purchases);
}
