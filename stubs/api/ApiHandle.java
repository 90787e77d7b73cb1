// Stands in for the callback handle of a queued Play services API request.
package api;

public interface ApiHandle {
}
