// Stands in for Play services' BaseGmsClient (a client bound to a Google Play service).
package clientcore;

import api.ApiClient;

public abstract class ServiceClient implements ApiClient {
    public ConnectionInfo connectionInfo;
    public int serviceId;

    public abstract boolean isConnecting();
}
