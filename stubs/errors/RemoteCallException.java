// Stands in for Play services' RuntimeRemoteException: a RemoteException rethrown unchecked.
package errors;

import android.os.RemoteException;

public final class RemoteCallException extends RuntimeException {
    public RemoteCallException(RemoteException cause) {
        super(cause);
    }
}
