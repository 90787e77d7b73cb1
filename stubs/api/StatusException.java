// Stands in for Play services' ApiException (a failure carrying its Status).
package api;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(status.getStatusMessage());
        this.status = status;
    }
}
