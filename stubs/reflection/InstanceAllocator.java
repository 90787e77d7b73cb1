// Stands in for Gson's UnsafeAllocator: creates an instance without running a constructor.
package reflection;

import java.lang.reflect.Field;

public final class InstanceAllocator {
    public static final InstanceAllocator DEFAULT = new InstanceAllocator();

    public Object allocate(Class<?> type) throws Exception {
        // Only sun.misc.Unsafe is tried here, while Gson falls back to Android's ObjectStreamClass
        // when Unsafe is unavailable.
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return unsafeClass.getMethod("allocateInstance", Class.class).invoke(field.get(null), type);
    }
}
