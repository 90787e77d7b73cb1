// Stands in for com.android.billingclient.api.BillingClient.Builder (Google Play Billing).
package builders;

import android.content.Context;

import billingclient.PurchasesUpdatedListener;

import common.PendingPurchasesConfig;

public final class BillingClientBuilder {
    public final Context context;
    public PendingPurchasesConfig pendingPurchasesConfig;
    public PurchasesUpdatedListener listener;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }

    public boolean shouldUseImplClient() {
        return true;
    }
}
