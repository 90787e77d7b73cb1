/*
 * Connects to the billing client for a single in-app PRO product and tracks the app's purchase
 * mode. The constructor loads the stored mode, builds the client and starts the connection. A
 * successful setup requests the product details, which ProductQueryListener stores in
 * productDetails, and then queries purchases; a failed setup or a disconnect schedules a reconnect
 * with a doubling delay. launchBillingFlow2 can start a purchase only after productDetails has
 * been filled. Purchase results from the client and from the query path both reach the main thread
 * through dispatchProductDetails, and setPurchaseMode saves the mode and notifies the
 * StateListeners.
 */
package billing;

import common.AppLogger;
import common.BillingTask;
import common.Builder;
import common.PendingPurchasesConfig;
import androidx.preference.PreferenceManager;

import dispatch.DispatchRunnable;

import billingclient.BillingClient;
import billingclient.BillingClientStateListener;
import billingclient.BillingClientImpl;
import billingclient.BillingFlowParams;
import billingclient.BillingResult;
import billingclient.BillingResults;
import billingclient.ProductDetails;
import billingclient.ProductDetailsConsumer;
import billingclient.ProductDetailsParams;
import billingclient.ProductWrapper;
import billingclient.PurchasesUpdatedListener;
import billingclient.QueryProductDetailsParams;

import retry.RetryRunnable;

import builders.BillingClientBuilder;

import params.ProductParamsBuilder;

import checks.ArgumentPacker;

import app.places.AppState;

import app.poi.helpers.PoiHelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import android.util.Log;

import de.alratia.osmlocator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import collections.ProductList;
import collections.ProductsHelper;

import callbacks.ErrorCallback;

import enums.EnumMapper;

/**
 * Serves as both the connection-state listener and the purchases listener, so setup, disconnect
 * and purchase events from the client all come back into this instance.
 */
public final class BillingManager implements BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Read through getInstance, which throws while this is still null.
     */
    public static BillingManager instance;
    public final BillingClient billingClient;
    /**
     * Notified by setPurchaseMode, and only when the mode actually changes.
     */
    public final ArrayList<StateListener> listeners = new ArrayList<>();
    public final Context context;
    /**
     * Stays null until a successful product details response matches the PRO product id;
     * launchBillingFlow2 shows an alert while it is null.
     */
    public ProductDetails productDetails;
    /**
     * Raw stored mode; getPurchaseMode can override it with 2.
     */
    public int purchaseMode;
    /**
     * Doubled by every retryConnection call up to 15 minutes, and reset to 1 s by a successful
     * setup.
     */
    public long retryDelayMs = 1_000; // Initial delay (1 s).
    /**
     * Gates queryProductDetails, so purchase queries do nothing until the first successful setup.
     */
    public boolean setupFinished = false;

    public BillingManager(Context context) {
        this.context = context;
        // Reads the stored int mode. When none is stored, the default comes from the boolean
        // isProVersion setting: true gives 1 and false gives 0.
        purchaseMode = context.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), 0).getInt(context.getString(R.string.setting_purchaseMode), context.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), 0).getBoolean(context.getString(R.string.setting_isProVersion), false) ? 1 : 0);
        // Maps the stored value through the EnumMapper table; any value at or beyond the table
        // length becomes mode 1.
        purchaseMode = purchaseMode < EnumMapper.modesFor(2).length ? EnumMapper.modesFor(2)[purchaseMode] : 1;
        BillingClientBuilder builder = new BillingClientBuilder(context);
        builder.pendingPurchasesConfig = new PendingPurchasesConfig(18);
        builder.listener = this;
        if (builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.pendingPurchasesConfig == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        BillingClient client;
        if (builder.listener != null) {
            PendingPurchasesConfig config = (PendingPurchasesConfig) builder.pendingPurchasesConfig;
            BillingManager listener = (BillingManager) builder.listener;
            // shouldUseImplClient picks BillingClientImpl or the plain BillingClient; both get
            // this instance as their purchases listener.
            client = builder.shouldUseImplClient() ? new BillingClientImpl(config, context, listener) : new BillingClient(config, context, listener);
        } else {
            PendingPurchasesConfig config = (PendingPurchasesConfig) builder.pendingPurchasesConfig;
            client = builder.shouldUseImplClient() ? new BillingClientImpl(config, context) : new BillingClient(config, context);
        }
        billingClient = client;
        // The setup result arrives later in onBillingSetupFinished, so productDetails and
        // setupFinished are not ready when the constructor returns.
        billingClient.startConnection(this);
    }

    public static BillingManager getInstance() {
        BillingManager instance = BillingManager.instance;
        if (instance == null) {
            throw new IllegalArgumentException("BillingManager.initInstance() must be called before BillingManager.getInstance()");
        }
        return instance;
    }

    // ___ Getters ________________________________________________________________________________________________________________________________________________________________

    /**
     * Watches and the full package always use mode 2.
     */
    public final int getPurchaseMode() {
        // On a watch, or when the package name contains "cashgrouplocator.full", the stored mode
        // is ignored and 2 is returned.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            AppState.getInstance();
            if (!context.getPackageName().contains("cashgrouplocator.full")) {
                return purchaseMode;
            }
        }
        return 2;
    }

    // ___ INTERFACE ______________________________________________________________________________________________________________________________________________________________

    public final void launchBillingFlow2(FragmentActivity activity, int productType) {
        // Copied to a local so the whole method works on one snapshot of the field.
        ProductDetails productDetails = this.productDetails;
        if (productDetails != null) {
            ProductDetailsParams.Builder paramsBuilder = new ProductDetailsParams.Builder();
            paramsBuilder.q = productDetails;
            // Only a one-time offer's token is copied into the params; subscription offers are not
            // read here.
            if (productDetails.getOneTimeOfferDetails() != null) {
                String offerToken = productDetails.getOneTimeOfferDetails().offerToken;
                if (offerToken != null) {
                    paramsBuilder.s = offerToken;
                }
            }
            ProductDetails details = (ProductDetails) paramsBuilder.q;
            if (details == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            }
            // A product that has subscription offer details but got no token above throws here.
            if (details.subscriptionOfferDetails != null && (String) paramsBuilder.s == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
            }
            ProductDetailsParams productDetailsParams = new ProductDetailsParams(paramsBuilder);
            Object[] elements = {productDetailsParams};
            // Packs the single params object into a one-element ProductList, so the emptiness
            // check below should always pass.
            ArgumentPacker.checkElements(1, elements);
            ProductList productList = ProductsHelper.fromArray(1, elements);
            ArrayList list = new ArrayList<>(productList);
            boolean empty = list.isEmpty();
            if (empty) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            list.forEach(new ProductDetailsConsumer());
            BillingFlowParams billingFlowParams = new BillingFlowParams();
            // Set only when the first product's details carry a non-empty package name; empty is
            // already known to be false at this point.
            billingFlowParams.hasPackageName = !empty && !((ProductDetailsParams) list.get(0)).productDetails.getPackageName().isEmpty();
            // TextUtils.isEmpty treats null as empty, so oldPurchaseInfo is 0,
            // noExternalTransactionId is true, and the check below does not throw.
            int oldPurchaseInfo = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
            boolean noExternalTransactionId = TextUtils.isEmpty(null);
            if (oldPurchaseInfo != 0 && !noExternalTransactionId) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }
            billingFlowParams.updateParams = new Builder(18);
            billingFlowParams.legacyDetailsList = new ArrayList<>();
            // List.copyOf stores an unmodifiable copy of the params list.
            billingFlowParams.productDetailsParamsList = List.copyOf(list);
            BillingResult brResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            // Any response code other than 0 counts as a failure, and the user gets the same PRO
            // alert as when the details are missing.
            if (brResult.responseCode != 0) {
                PoiHelper.showAlert(activity, R.string.activate_pro_product_title, R.string.activate_pro_product_msg);
                AppLogger.getInstance().logError("Error in launchBillingFlow() / response code: " + brResult.responseCode + " / message: " + brResult.debugMessage);
            }
        } else {
            PoiHelper.showAlert(activity, R.string.activate_pro_product_title, R.string.activate_pro_product_msg);
            AppLogger.getInstance().logError("Error in launchBillingFlow() / PRO version product details not yet fetched!");
        }
    }

    /**
     * Handles the billing setup result: queries the PRO product on success, schedules a new attempt otherwise.
     */
    public final void onBillingSetupFinished2(BillingResult brResult) {
        if (brResult.responseCode == 0) {
            // A success resets the backoff, so the next disconnect waits 1 s again.
            retryDelayMs = TimeUnit.SECONDS.toMillis(1);
            setupFinished = true;
            ProductParamsBuilder productBuilder = new ProductParamsBuilder();
            String productId = productBuilder.productId = context.getString(R.string.product_pro_id);
            // The PRO product is queried as an in-app product, which matches the "inapp" type that
            // queryProductDetails uses.
            productBuilder.productType = "inapp";
            if (productId == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            ProductWrapper product = new ProductWrapper(productBuilder);
            Object[] elements = {product};
            ArgumentPacker.checkElements(1, elements);
            ProductList productList = ProductsHelper.fromArray(1, elements);
            QueryProductDetailsParams queryBuilder = new QueryProductDetailsParams();
            if (productList == null || productList.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            HashSet productTypes = new HashSet<>();
            ListIterator iterator = productList.listIterator(0);
            while (iterator.hasNext()) {
                ProductWrapper item = (ProductWrapper) iterator.next();
                // play_pass_subs entries are left out of the same-type check; with the single
                // in-app product, the set ends up with exactly one entry.
                if (!"play_pass_subs".equals(item.productType)) {
                    productTypes.add(item.productType);
                }
            }
            if (productTypes.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            }
            // List.copyOf never returns null; it throws on null elements instead.
            if ((queryBuilder.productList = List.copyOf(productList)) == null) {
                throw new IllegalArgumentException("Product list must be set to a non empty list.");
            }
            QueryProductDetailsParams queryProductDetailsParams = new QueryProductDetailsParams();
            queryProductDetailsParams.productList = queryBuilder.productList;
            // The details response is stored asynchronously by
            // ProductQueryListener.onProductDetailsResponse into productDetails.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductQueryListener(this));
            // The purchases query starts right after the details request without waiting for it;
            // setupFinished is already true, so it runs.
            queryProductDetails();
        } else {
            AppLogger.getInstance().logError("onBillingSetupFinished() / response code: " + brResult.responseCode + " / message: " + brResult.debugMessage);
            // A failed setup waits for the current retryDelayMs and doubles it for the next
            // attempt.
            retryConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult brResult) {
        onBillingSetupFinished2(brResult);
    }

    @Override
    public void onBillingServiceDisconnected() {
        retryConnection();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List purchasesList) {
        // Client-delivered purchase updates are dispatched with isRestoringFromPlayStore false,
        // unlike the query path, which passes true.
        dispatchProductDetails(result, purchasesList, false);
    }

    /**
     * The purchase mode, as the purchase entries read it.
     */
    public final int getState() {
        return getPurchaseMode();
    }

    /**
     * Asks the store again for the purchases.
     */
    public final void refresh() {
        queryProductDetails();
    }

    public final void queryProductDetails() {
        if (setupFinished) {
            ProductQueryListener listener = new ProductQueryListener(this);
            BillingClient client = billingClient;
            // Each failure branch logs a billing event and reports an empty purchase list through
            // the listener, which ends in dispatchProductDetails with isRestoringFromPlayStore
            // true.
            if (!client.isReady()) {
                BillingResult result = BillingResults.NOT_READY;
                client.logBillingEvent(2, 9, result);
                listener.onPurchasesUpdated(result, Collections.emptyList());
            } else if (TextUtils.isEmpty("inapp")) {
                Log.w("BillingClient", "Please provide a valid product type.");
                BillingResult result = BillingResults.INVALID_PRODUCT_TYPE;
                client.logBillingEvent(50, 9, result);
                listener.onPurchasesUpdated(result, Collections.emptyList());
            } else if (BillingClient.submitTask(new BillingTask(3, client, listener), 30000L, new ErrorCallback(28, client, listener), client.getHandler(), client.getExecutor()) == null) {
                BillingResult result = client.getSubmitErrorResult();
                client.logBillingEvent(25, 9, result);
                listener.onPurchasesUpdated(result, Collections.emptyList());
            }
        }
    }

    public final void retryConnection() {
        // The reconnect runs on the main looper after the current delay; the delay is doubled only
        // after it has been used.
        new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(this, 2), retryDelayMs);
        // Starting from 1 s, retries wait 1, 2, 4 … 512 s; the next doubling gives 1024 s, which
        // is capped to 900 s.
        retryDelayMs = Math.min(retryDelayMs * 2, TimeUnit.MINUTES.toMillis(15));
    }

    // ___ SETTER _______________________________________________________________________________________________________________________________

    public final void setPurchaseMode(int mode, int source) {
        // Compared before the assignment, so setting the same mode again notifies nobody.
        boolean changedSettings = (purchaseMode != mode);
        purchaseMode = mode;
        // The mode is always written back in its EnumMapper preference form, even when it is
        // unchanged.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.setting_purchaseMode), EnumMapper.toPreference(mode)).apply();
        if (changedSettings) {
            // Each listener receives the caller's source value, not the new mode.
            listeners.forEach(x -> x.onStateChanged(source));
        }
    }

    public final void dispatchProductDetails(BillingResult result, List purchasesList, boolean isRestoringFromPlayStore) {
        // Always posts to the main looper, so DispatchRunnable runs on the main thread whichever
        // thread delivered the result.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, result, purchasesList, isRestoringFromPlayStore));
    }

    //_region ___ UTILS __________________________________________________________________________________________________________________________________

    /**
     * Tells whether the given product type is available in purchase mode 1.
     */
    public final boolean isProductTypeAllowed(int productType) {
        // True only in mode 1 for types 1, 4 and 7; for example, on a watch the mode is 2, so
        // every type returns false.
        return getPurchaseMode() == 1 && (productType == 1 || productType == 4 || productType == 7);
    }
    //endregion
}
