// Stands in for Google Play Billing's check in BillingFlowParams.Builder.build() that no ProductDetailsParams is null.
package billingclient;

import java.util.Objects;
import java.util.function.Consumer;

public final class ProductDetailsConsumer implements Consumer<Object> {
    @Override
    public void accept(Object params) {
        Objects.requireNonNull(params, "ProductDetailsParams cannot be null.");
    }
}
