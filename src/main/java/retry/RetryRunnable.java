package retry;

import billing.BillingManager;

/**
 * Starts the billing connection again after a failed setup.
 */
public final class RetryRunnable implements Runnable {

    public final BillingManager manager;

    public RetryRunnable(BillingManager manager, int type) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The manager itself receives the connection result.
        manager.billingClient.startConnection(manager);
    }
}
