// Stands in for com.android.billingclient.api.BillingClientImpl (Google Play Billing), the client the builder makes.
package billingclient;

import android.content.Context;

import common.PendingPurchasesConfig;

public class BillingClientImpl extends BillingClient {

    public BillingClientImpl(PendingPurchasesConfig config, Context context, PurchasesUpdatedListener listener) {
        super(config, context, listener);
    }

    public BillingClientImpl(PendingPurchasesConfig config, Context context) {
        super(config, context);
    }
}
