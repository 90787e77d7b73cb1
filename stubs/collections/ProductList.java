// Stands in for Google Play Billing's bundled ImmutableList of products.
package collections;

import java.util.ArrayList;
import java.util.Arrays;

public final class ProductList extends ArrayList<Object> {
    public ProductList(Object[] elements) {
        super(Arrays.asList(elements));
    }
}
