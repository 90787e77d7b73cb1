// Stands in for a library's string helpers: the builder, the class name, then the suffix; a builder of three parts.
package com.fasterxml.jackson.databind;

public final class a_2 {
    public static String i(Class<?> type, StringBuilder builder, String suffix) {
        return builder.append(type.getName()).append(suffix).toString();
    }

    public static StringBuilder l(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
