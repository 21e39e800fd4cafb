/* Stand-in for Gson's ReflectionHelper (app.reflection.ReflectionHelper): a constructor's description and the access filter in force. */
package app.reflection

import app.accessfilter.AccessFilter
import java.lang.reflect.Constructor

object ReflectionHelper {
    @JvmField var accessFilter: AccessFilter? = null

    @JvmStatic
    fun describe(constructor: Constructor<*>): String =
        constructor.declaringClass.name + constructor.parameterTypes.joinToString(", ", "#" + constructor.declaringClass.simpleName + "(", ")") { it.simpleName }
}
