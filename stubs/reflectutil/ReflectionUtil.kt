// Stands in for Gson's ReflectionHelper.
package reflectutil

import java.lang.reflect.Constructor

object ReflectionUtil {
    @JvmField
    val accessHelper: ReflectionUtil = this

    fun describeConstructor(constructor: Constructor<*>): String =
        constructor.declaringClass.name + constructor.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }
}
