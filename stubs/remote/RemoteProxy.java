// Stands in for a Play services binder proxy: a parcel with its interface token, sent by transaction code.
package remote;

import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteProxy {
    Parcel obtainData();

    void transact(Parcel data, int code) throws RemoteException;
}
