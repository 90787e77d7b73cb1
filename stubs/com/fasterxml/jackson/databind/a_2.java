// Stands in for a library's string helper: the builder, the class name, then the suffix.
package com.fasterxml.jackson.databind;

public final class a_2 {
    public static String i(Class<?> type, StringBuilder builder, String suffix) {
        return builder.append(type.getName()).append(suffix).toString();
    }
}
