// Stands in for the measurement SDK's session tracker and the state it reads.
package measurement;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public interface SessionTracker extends LoggingHost {
    Host getHost();

    Prefs prefs();

    EventLogger events();

    void checkOnWorkerThread();

    void ensureInitialized();

    interface Host {
        boolean isEnabled();

        Identity identity();
    }

    interface Identity {
        void resetSession();
    }

    interface Prefs {
        AtomicBoolean getStartNewSession();

        AtomicLong getLastActivity();

        AtomicLong getSessionId();

        AtomicReference<String> getFeatureRollouts();

        boolean isSessionExpired(long timeMillis);
    }
}
