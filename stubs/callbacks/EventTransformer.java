// Stands in for Firebase sessions' merged transformer that turns a session event into its payload.
package callbacks;

public final class EventTransformer {
    public final Object target;
    public final int mode;

    public EventTransformer(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }
}
