package text;

/**
 * String building shared by the POI texts.
 */
public final class StringUtils {

    public static String concat(String text, String suffix) {
        return text + suffix;
    }

    /** The builder's text followed by text and suffix. */
    public static String appendWithSuffix(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }

    /** A builder holding text followed by the separator, ready for what comes after it. */
    public static StringBuilder prefixBefore(String text, String separator) {
        return new StringBuilder(text).append(separator);
    }
}
