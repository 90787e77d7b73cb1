// Stands in for Google Play Billing's bundled ImmutableList.asImmutableList(elements, length).
package collections;

import java.util.Arrays;

public final class ProductsHelper {
    public static ProductList fromArray(int length, Object[] elements) {
        return new ProductList(Arrays.copyOf(elements, length));
    }
}
