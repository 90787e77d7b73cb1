package billing;

/**
 * Notified when the purchase mode changes.
 */
public interface StateListener {
    /**
     * Receives the source value passed to setPurchaseMode, called only when the mode actually
     * changed.
     */
    void onStateChanged(int source);
}
