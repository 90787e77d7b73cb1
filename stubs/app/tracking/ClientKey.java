// Stands in for Play services' ApiKey (the key of a client in GoogleApiManager).
package app.tracking;

public final class ClientKey {
}
