/*
 * A Runnable whose run does nothing; NO_OP is one shared instance.
 */
package app.tracking;

public final class NoOpRunnable implements Runnable {

    public static final NoOpRunnable NO_OP = new NoOpRunnable();

    @Override
    public final void run() {
    }

}
