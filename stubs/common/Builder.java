// Stands in for com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams (Google Play Billing); the int names the kind the merged class was made as.
package common;

public final class Builder {
    public final int type;

    public Builder(int type) {
        this.type = type;
    }
}
