// Stands in for datatransport's TransportFactory interface.
package transport;

public interface TransportSource {
}
