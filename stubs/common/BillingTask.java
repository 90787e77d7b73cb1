// Stands in for Google Play Billing's purchases query task (BillingClient.queryPurchasesAsync, in-app products).
package common;

import billingclient.BillingClient;
import billingclient.BillingResults;
import billingclient.PurchasesUpdatedListener;

import java.util.concurrent.Callable;

public final class BillingTask implements Callable<Object> {
    public final BillingClient client;
    public final PurchasesUpdatedListener listener;

    public BillingTask(int type, BillingClient client, PurchasesUpdatedListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        // Always reports an OK result, whereas a real Play Billing query can also report errors
        // such as a disconnected service.
        listener.onPurchasesUpdated(BillingResults.OK, client.queryPurchases());
        return null;
    }
}
