/*
 * Pairs a PoiDatabase with a PolymorphicWrapper in two final fields fixed at construction.
 */
package app.tracking;

import app.data.PoiDatabase;
import app.compat.settings.PolymorphicWrapper;

public final class ProviderPair {

    public final PoiDatabase key;
    public final PolymorphicWrapper value;

    public ProviderPair(PoiDatabase key, PolymorphicWrapper value) {
        this.key = key;
        this.value = value;
    }

}
