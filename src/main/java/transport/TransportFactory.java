/*
 * Provider whose get() builds a value from the owner's context, chosen by type: 0 gives a
 * BackendContext, 1 gives the package name, and any other type gives an EventStoreConfig for the
 * named events store. get() keeps no state between calls, so each call for type 0 or the default
 * type builds a new object.
 */
package transport;

import common.Builder;
import common.PendingPurchasesConfig;

import inject.ContextHolder;
import inject.Provider;

import android.content.Context;

import store.EventStoreConfig;

public final class TransportFactory implements Provider {
    public final int type;
    public final ContextHolder owner;

    public TransportFactory(ContextHolder owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0: {
                Context context = (Context) owner.context;
                PendingPurchasesConfig create = new PendingPurchasesConfig(28);
                Builder challenger = new Builder(28);
                Object instance = new BackendContext(context, create, challenger);
                return instance;
            }
            case 1: {
                String packageName = ((Context) owner.context).getPackageName();
                // A null package name throws instead of being returned, which keeps this
                // provider's result non-null.
                if (packageName == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return packageName;
            }
            // Every type other than 0 and 1 ends up here, including negative values.
            default: {
                Context context = (Context) owner.context;
                int intValue = Integer.valueOf(EventStoreConfig.VERSION);
                return new EventStoreConfig(intValue, context, "com.google.android.datatransport.events");
            }
        }
    }
}
