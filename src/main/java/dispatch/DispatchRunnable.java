package dispatch;

import billing.BillingManager;

import billingclient.BillingResult;
import billingclient.Purchase;

import common.AppLogger;

import de.alratia.osmlocator.R;

import java.util.List;

/**
 * Sets the purchase mode from a purchases answer: 2 when the PRO product is among the purchases,
 * 1 otherwise. A failed answer leaves the mode as it is.
 */
public final class DispatchRunnable implements Runnable {

    public final BillingManager manager;
    public final BillingResult result;
    public final List purchasesList;

    public DispatchRunnable(BillingManager manager, BillingResult result, List purchasesList, boolean isRestoringFromPlayStore) {
        this.manager = manager;
        this.result = result;
        this.purchasesList = purchasesList;
    }

    @Override
    public void run() {
        if (result.responseCode != 0) {
            AppLogger.getInstance().logError("Error in purchases update / response code: " + result.responseCode + " / message: " + result.debugMessage);
            return;
        }
        // An empty purchase list keeps mode 1.
        int mode = 1;
        // Every element must be a Purchase, or the loop throws ClassCastException.
        for (Purchase purchase : (List<Purchase>) purchasesList) {
            // One purchase holding the PRO id is enough; later purchases cannot lower the mode
            // back to 1.
            if (purchase.products.contains(manager.context.getString(R.string.product_pro_id))) {
                mode = 2;
            }
        }
        manager.setPurchaseMode(mode, mode);
    }
}
