// Stands in for Play services' Api.Client (a connected API client).
package api;

public interface ApiClient {
}
