// Stands in for protobuf-lite's Protobuf schema registry (c is the instance); its schemas are FieldSchema.
package com.google.protobuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class g0_2 {
    public static final g0_2 c = new g0_2();

    private final Map<Class<?>, j0_2> schemas = new ConcurrentHashMap<>();

    public j0_2 a(Class<?> messageType) {
        return schemas.computeIfAbsent(messageType, FieldSchema::new);
    }
}
