// Stands in for protobuf-lite's GeneratedMessageLite: the default-instance registry and the
// dynamic method (ids: 1 memoized-initialized, 2 set it, 3 message info, 4 new instance, 5 builder,
// 6 default instance, 7 parser).
package com.google.protobuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class z_2 {
    private static final Map<Class<?>, z_2> defaultInstances = new ConcurrentHashMap<>();

    public static void w(Class<?> type, z_2 defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    /** The default instance that the message type registered when it was loaded. */
    static z_2 defaultInstance(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return defaultInstances.get(type);
    }

    /** isInitialized from the memoized state. */
    public static boolean r(z_2 message, boolean shouldMemoize) {
        return (Byte) message.o(1, null) != 0;
    }

    public abstract Object o(int methodId, z_2 argument);

    /** A new mutable instance of this message type. */
    public z_2 v() {
        return (z_2) o(4, null);
    }
}
