// Stands in for com.android.billingclient.api.PendingPurchasesConfig (Google Play Billing); the int names the kind the merged class was made as.
package common;

public final class PendingPurchasesConfig {
    public final int type;

    public PendingPurchasesConfig(int type) {
        this.type = type;
    }
}
