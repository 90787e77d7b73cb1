// Stands in for protobuf-lite's GeneratedMessageLite: the default-instance registry and the
// dynamic method (ids: 0 memoized-initialized, 1 set it, 2 message info, 3 new instance, 4 builder,
// 5 default instance, 6 parser).
package com.google.protobuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class z_2 {
    private static final Map<Class<?>, z_2> defaultInstances = new ConcurrentHashMap<>();

    public static void w(Class<?> type, z_2 defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    /** isInitialized from the memoized state. */
    public static boolean r(z_2 message, boolean shouldMemoize) {
        return (Byte) message.o(0, null) != 0;
    }

    public abstract Object o(int methodId, z_2 argument);

    /** A new mutable instance of this message type. */
    public z_2 v() {
        return (z_2) o(3, null);
    }
}
