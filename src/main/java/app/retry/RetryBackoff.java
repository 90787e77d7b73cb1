package app.retry;

import util.Clock;

import config.BackoffConfig;

import java.util.concurrent.TimeUnit;

/**
 * Tracks consecutive failures and the earliest time another request may be sent; every method that
 * touches the counters is synchronized.
 */
public final class RetryBackoff {
    public static final long LONG_DELAY_MILLIS = TimeUnit.HOURS.toMillis(24);
    public static final long MAX_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(30);

    public final BackoffConfig settings;
    public long retryAfterMillis;
    public int failureCount;

    public RetryBackoff() {
        if (Clock.instance == null) {
            Clock.instance = new Clock(29);
        }
        Clock clock = Clock.instance;
        if (BackoffConfig.instance == null) {
            BackoffConfig.instance = new BackoffConfig(clock);
        }
        settings = BackoffConfig.instance;
    }

    /**
     * Only 429 and 5xx are retried; the result is 2^failureCount plus up to 999 ms of jitter,
     * capped at MAX_DELAY_MILLIS. Example: failureCount 3 gives 8 plus the jitter, in
     * milliseconds.
     */
    public final synchronized long computeDelay(int statusCode) {
        boolean shouldRetry = statusCode == 429 || (statusCode >= 500 && statusCode < 600);
        if (!shouldRetry) {
            // Don't attempt to retry for other status codes; instead wait a long time
            return LONG_DELAY_MILLIS;
        }

        double exponentialDelay = Math.pow(2, failureCount);
        long jitter = (long) (Math.random() * 1000L);

        double delay = exponentialDelay + jitter;
        return (long) Math.min(delay, MAX_DELAY_MILLIS);

    }

    /**
     * @return true if the caller is allowed to take actions.
     */
    public final synchronized boolean canRequest() {
        // With no recorded failures the stored retry time is ignored, so a stale value left by
        // reset() does not block requests.
        return failureCount == 0
                || System.currentTimeMillis() > retryAfterMillis;
    }

    public final synchronized void reset() {
        failureCount = 0;
    }

    /**
     * Update retry delay based on response code. Retry delay grows exponentially when there are
     * failures.
     *
     * @param statusCode Corresponds to the HTTP status code value of the response.
     */
    public final synchronized void onResponse(int statusCode) {
        // 401 and 404 count as final answers, so they clear the failure count like a success.
        if ((statusCode >= 200 && statusCode < 300) || statusCode == 401 || statusCode == 404) {
            reset();
            return;
        }
        // Increment first so the first failure computes 2^1.
        failureCount++;
        long delayMillis = computeDelay(statusCode);
        retryAfterMillis = System.currentTimeMillis() + delayMillis;
    }
}
