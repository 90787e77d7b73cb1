// Stands in for Firebase transport's CreationContext: what one backend is made with.
package transport;

import android.content.Context;

import common.Builder;
import common.PendingPurchasesConfig;

/**
 * Stores null arguments, unlike Firebase's CreationContext, which throws on them.
 */
public final class BackendCreationRequest {
    public final Context applicationContext;
    public final PendingPurchasesConfig wallClock;
    public final Builder monotonicClock;
    public final String backendName;

    public BackendCreationRequest(Context applicationContext, PendingPurchasesConfig wallClock, Builder monotonicClock, String backendName) {
        this.applicationContext = applicationContext;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.backendName = backendName;
    }
}
