// Stands in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing).
package billingclient;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
