// Stands in for Google Play Billing's timeout callback of the purchases query (answers SERVICE_TIMEOUT).
package callbacks;

import billingclient.BillingClient;
import billingclient.BillingResults;
import billingclient.PurchasesUpdatedListener;

import java.util.Collections;

public final class ErrorCallback implements Runnable {
    public final BillingClient client;
    public final PurchasesUpdatedListener listener;

    public ErrorCallback(int type, BillingClient client, PurchasesUpdatedListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        client.logBillingEvent(24, 9, BillingResults.SERVICE_TIMEOUT);
        listener.onPurchasesUpdated(BillingResults.SERVICE_TIMEOUT, Collections.emptyList());
    }
}
