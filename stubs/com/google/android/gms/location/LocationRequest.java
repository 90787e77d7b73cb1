// Stands in for Google Play services location's LocationRequest (com.google.android.gms.location.LocationRequest).
package com.google.android.gms.location;

public final class LocationRequest {
    private final int priority;
    private final long intervalMillis;
    private final long minUpdateIntervalMillis;

    LocationRequest(int priority, long intervalMillis, long minUpdateIntervalMillis) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
    }

    public int getPriority() {
        return priority;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public long getMinUpdateIntervalMillis() {
        return minUpdateIntervalMillis;
    }

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private long minUpdateIntervalMillis;

        /**
         * Unlike the Play services builder, this one does not check its arguments, which there
         * throws IllegalArgumentException on a negative interval or an unknown priority.
         */
        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
            this.intervalMillis = intervalMillis;
            this.minUpdateIntervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
            this.minUpdateIntervalMillis = minUpdateIntervalMillis;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(priority, intervalMillis, minUpdateIntervalMillis);
        }
    }
}
