/*
 * Finds Throwable's addSuppressed(Throwable) and getSuppressed by reflection once. Each stays null
 * when no matching public method exists.
 */
package app.suppression

import java.lang.reflect.Method

internal object ThrowableSuppression {
    val addSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull { method ->
            method.name == "addSuppressed" &&
                method.parameterTypes.size == 1 &&
                method.parameterTypes.first() == Throwable::class.java
        }

    val getSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull { method ->
            method.name == "getSuppressed"
        }
}
