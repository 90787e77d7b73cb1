// Stands in for com.android.billingclient.api.BillingClient (Google Play Billing): answers unpaid, only a test's recordPurchase adds a purchase.
package billingclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import common.PendingPurchasesConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BillingClient {

    /** The purchases the store knows of: only those a test records. */
    public static final ArrayList<Purchase> purchases = new ArrayList<>();

    public final Context context;
    public final PurchasesUpdatedListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Executor executor = handler::post;
    public boolean ready;

    public BillingClient(PendingPurchasesConfig config, Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public BillingClient(PendingPurchasesConfig config, Context context) {
        this(config, context, null);
    }

    /** Test hook: records a purchase of the given product id, as if the user had paid. */
    public static void recordPurchase(String productId) {
        purchases.add(new Purchase(productId));
    }

    public static Future<?> submitTask(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler handler, Executor executor) {
        FutureTask<?> future = new FutureTask<>(task);
        executor.execute(future);
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMs);
        return future;
    }

    /**
     * Always succeeds on the main looper and never calls onBillingServiceDisconnected, whereas the
     * real client binds to the Play Store billing service and can fail to connect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResults.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        ArrayList<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (Object product : params.productList) {
                // Details carry only the id, type and package name, with no offers or prices,
                // unlike those the store returns.
                details.add(new ProductDetails(((ProductWrapper) product).productId, ((ProductWrapper) product).productType, context.getPackageName()));
            }
        }
        handler.post(() -> responseListener.onProductDetailsResponse(ready ? BillingResults.OK : BillingResults.NOT_READY, details));
    }

    /** Lists the recorded purchases. */
    public List<Purchase> queryPurchases() {
        return new ArrayList<>(purchases);
    }

    /** No purchase screen: the flow ends at once, with the recorded purchases or as cancelled by the user. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResults.NOT_READY;
        }
        List<Purchase> list = queryPurchases();
        handler.post(() -> listener.onPurchasesUpdated(list.isEmpty() ? BillingResults.USER_CANCELED : BillingResults.OK, list));
        return BillingResults.OK;
    }

    public void logBillingEvent(int event, int operation, BillingResult result) {
        Log.d("BillingClient", "event " + event + " / operation " + operation + " / response code " + result.responseCode);
    }

    public Handler getHandler() {
        return handler;
    }

    public Executor getExecutor() {
        return executor;
    }

    public BillingResult getSubmitErrorResult() {
        return BillingResults.NOT_READY;
    }
}
