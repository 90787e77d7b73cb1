// Stands in for Firebase transport's TransportBackend.
package transport;

public interface TransportBackend {
}
