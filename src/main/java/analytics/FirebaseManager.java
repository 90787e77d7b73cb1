package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the app's FirebaseAnalytics; set once when the Application starts.
 */
public final class FirebaseManager {

    /**
     * getInstance-style static holder. It is null until assigned, so any use before that throws.
     */
    public static FirebaseManager instance;

    public final FirebaseAnalytics analytics;

    public FirebaseManager(Context context) {
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    public final void setCollectionEnabled(boolean enabled) {
        analytics.setAnalyticsCollectionEnabled(enabled);
    }

    /** Records the user's consent decision and turns collection on or off with it. */
    public final void setConsent(boolean granted) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("granted", granted);
        // The event is logged before setCollectionEnabled runs, so a refusal is logged while
        // collection is still in its previous state.
        analytics.logEvent("consent", bundle);
        setCollectionEnabled(granted);
    }
}
