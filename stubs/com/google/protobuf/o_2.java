// Stands in for protobuf's ExtensionRegistryLite; a() is the empty registry.
package com.google.protobuf;

public final class o_2 {
    private static final o_2 EMPTY = new o_2();

    public static o_2 a() {
        return EMPTY;
    }
}
