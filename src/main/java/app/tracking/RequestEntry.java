/*
 * Holds an ApiCall, a retry count and an ApiHandle together as final fields set once by the
 * constructor.
 */
package app.tracking;

import api.ApiHandle;

public final class RequestEntry {

    public final ApiCall session;
    public final int retryCount;
    public final ApiHandle callback;

    public RequestEntry(ApiCall session, int retryCount, ApiHandle callback) {
        this.session = session;
        this.retryCount = retryCount;
        this.callback = callback;
    }

}
