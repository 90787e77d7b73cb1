// Stands in for com.google.android.gms.wearable.internal.IWearableService.
package wearable;

import android.os.IInterface;

public interface WearableServiceInterface extends IInterface {
}
