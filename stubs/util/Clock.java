// Stands in for a shared wall clock.
package util;

public final class Clock {
    public static Clock instance;

    public final int mode;

    public Clock(int mode) {
        this.mode = mode;
    }
}
