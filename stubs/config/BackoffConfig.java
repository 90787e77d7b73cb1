// Stands in for the shared settings of a retry backoff (the clock it reads).
package config;

import util.Clock;

public final class BackoffConfig {
    public static BackoffConfig instance;

    public final Clock clock;

    public BackoffConfig(Clock clock) {
        this.clock = clock;
    }
}
