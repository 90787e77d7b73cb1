// Stands in for Play services' GoogleApiManager client entry (its client and calls reported so far).
package app.tracking;

import api.ApiClient;

public final class ClientRecord {
    public final ApiClient client;
    public int callCount;

    public ClientRecord(ApiClient client) {
        this.client = client;
    }
}
