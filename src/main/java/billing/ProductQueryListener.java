package billing;

import common.AppLogger;

import billingclient.BillingResult;
import billingclient.ProductDetails;
import billingclient.ProductDetailsResponseListener;
import billingclient.PurchasesUpdatedListener;

import de.alratia.osmlocator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives billing client callbacks and hands the results back to the shared BillingManager.
 */
public final class ProductQueryListener implements PurchasesUpdatedListener, ProductDetailsResponseListener {

    public final BillingManager manager;

    public ProductQueryListener(BillingManager manager) {
        this.manager = manager;
    }

    /**
     * Forwards the purchases result to the manager on the main thread.
     *
     * @param result      The returned BillingResult.
     * @param productList The returned purchases.
     */
    public void onPurchasesUpdated(BillingResult result, List productList) {
        // The third argument is always true here, marking the dispatch as a restore from the Play
        // Store.
        manager.dispatchProductDetails(result, productList, true);
    }

    /**
     * Stores the details of the PRO product when they are found in the returned list.
     *
     * @param brResult           The returned BillingResult.
     * @param productDetailsList The returned list of {@link ProductDetails} objects.
     */
    public void onProductDetailsResponse(BillingResult brResult, ArrayList productDetailsList) {
        BillingManager manager = this.manager;
        // Response code 0 is success; any other code is only logged and leaves the stored details
        // untouched.
        if (brResult.responseCode == 0) {
            if (productDetailsList.isEmpty()) {
                AppLogger.getInstance().logError("Error in queryProductDetailsAsync(): Found empty productDetailsList!");
            } else {
                // Every entry is compared, so when the PRO id appears more than once the last
                // match is the one kept.
                for (ProductDetails productDetails : (ArrayList<ProductDetails>) productDetailsList) {
                    // Entries with other product ids are ignored, and with no match productDetails
                    // stays as it was.
                    if (productDetails.productId.equals(manager.context.getString(R.string.product_pro_id))) {
                        manager.productDetails = productDetails;
                    }
                }
            }
        } else {
            AppLogger.getInstance().logError("Error in queryProductDetailsAsync() / response code: " + brResult.responseCode + " / message: " + brResult.debugMessage);
        }
    }
}
