// Stands in for the datatransport schedule callback of Firebase sessions.
package scheduling;

public final class ScheduleCallback {
    public final int mode;

    public ScheduleCallback(int mode) {
        this.mode = mode;
    }
}
