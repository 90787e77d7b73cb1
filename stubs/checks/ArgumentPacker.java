// Stands in for the null check of Google Play Billing's bundled ImmutableList (checkElementsNotNull).
package checks;

public final class ArgumentPacker {
    public static Object[] checkElements(int length, Object[] elements) {
        for (int i = 0; i < length; i++) {
            if (elements[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return elements;
    }
}
