/*
 * Lazily creates transport backends by name and caches them. getBackend returns a cached backend
 * when there is one; otherwise it resolves a factory and builds the backend from the shared
 * BackendContext's application context and clocks. Because getBackend is synchronized, one name is
 * built at most once.
 */
package transport;

import app.data.PoiDatabase;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final HashMap factories;
    public final PoiDatabase factoryResolver;
    public final BackendContext creationContext;

    public BackendRegistry(Context context, BackendContext creationContext) {
        PoiDatabase resolver = new PoiDatabase(context, 2);
        this.factories = new HashMap();
        this.factoryResolver = resolver;
        this.creationContext = creationContext;
    }

    public final synchronized TransportBackend getBackend(String name) {
        if (this.factories.containsKey(name)) {
            return (TransportBackend) this.factories.get(name);
        }
        CctBackendFactory factory = this.factoryResolver.resolve(name);
        // A name with no factory returns null and is not cached, so later calls resolve it again.
        if (factory == null) {
            return null;
        }
        BackendContext backendContext = this.creationContext;
        TransportBackend backend = factory.create(new BackendCreationRequest(backendContext.applicationContext, backendContext.wallClock, backendContext.monotonicClock, name));
        // Cached under the requested name, so later calls return this same instance.
        this.factories.put(name, backend);
        return backend;
    }
}
