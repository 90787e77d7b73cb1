// Stands in for the wear navigation drawer's merged runnable (a target and the mode it runs in).
package callbacks;

public final class CallbackRunnable {
    public final Object target;
    public final int mode;

    public CallbackRunnable(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }
}
