// Stands in for Play services' ConnectionTelemetryConfiguration (per-client telemetry rule).
package clientcore;

public final class TelemetryConfig {
    public boolean enabled;
    public boolean timingEnabled;
    public int[] includedMethods;
    public int[] excludedMethods;
    public int maxCalls;
}
