// Stands in for datatransport's Priority.
package transport;

public enum EventPriority {
    DEFAULT, VERY_LOW, HIGHEST
}
