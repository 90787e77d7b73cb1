// Stands in for a measurement SDK component that owns the log.
package measurement;

public interface LoggingHost {
    MeasurementLog log();
}
