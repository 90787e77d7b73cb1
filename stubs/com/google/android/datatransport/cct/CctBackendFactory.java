// Stands in for Firebase transport's BackendFactory (CctBackendFactory).
package com.google.android.datatransport.cct;

import transport.BackendCreationRequest;
import transport.TransportBackend;

public interface CctBackendFactory {
    TransportBackend create(BackendCreationRequest request);
}
