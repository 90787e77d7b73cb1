package text;

/**
 * String building for address rows.
 */
public final class TextFormatter {

    /** A builder that starts with the given text. */
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }
}
