package text;

/**
 * String building for place labels.
 */
public final class StringHelper {

    /** The builder's text followed by text and suffix. */
    public static String appendAll(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }
}
