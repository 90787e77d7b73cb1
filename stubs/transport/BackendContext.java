// Stands in for Firebase transport's CreationContextFactory: the application context and the two clocks backends get.
package transport;

import android.content.Context;

import common.Builder;
import common.PendingPurchasesConfig;

public final class BackendContext {
    public final Context applicationContext;
    public final PendingPurchasesConfig wallClock;
    public final Builder monotonicClock;

    public BackendContext(Context applicationContext, PendingPurchasesConfig wallClock, Builder monotonicClock) {
        this.applicationContext = applicationContext;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
