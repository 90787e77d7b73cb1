// Stands in for Firebase sessions' session event.
package sessions;

public final class SessionEvent {
}
