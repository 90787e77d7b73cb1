// Stands in for protobuf-lite's Protobuf schema registry (c is the instance); no schema runtime is
// included here, so asking for a schema fails.
package com.google.protobuf;

public final class g0_2 {
    public static final g0_2 c = new g0_2();

    public j0_2 a(Class<?> messageType) {
        throw new UnsupportedOperationException("no protobuf schema for " + messageType.getName());
    }
}
