package app.tracking;

/**
 * A queued API call, held by a {@link RequestEntry}.
 */
public interface ApiCall {
}
