// Stands in for Play services' ConnectionTelemetryConfiguration holder (the service's connection info).
package clientcore;

public final class ConnectionInfo {
    public TelemetryConfig telemetryConfig;
}
