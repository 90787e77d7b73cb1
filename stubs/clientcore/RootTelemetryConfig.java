// Stands in for Play services' RootTelemetryConfiguration.
package clientcore;

public final class RootTelemetryConfig {
    public boolean enabled;
    public boolean timingEnabled;
    public int batchPeriod;
    public int maxCalls;
    public int version;
}
