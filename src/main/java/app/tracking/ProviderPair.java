package app.tracking;

import app.data.CctFactoryResolver;
import app.compat.settings.PolymorphicWrapper;

/**
 * Pairs a resolver key with its wrapper value.
 */
public final class ProviderPair {

    public final CctFactoryResolver key;
    public final PolymorphicWrapper value;

    public ProviderPair(CctFactoryResolver key, PolymorphicWrapper value) {
        this.key = key;
        this.value = value;
    }

}
