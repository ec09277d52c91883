/*
 * Serialization proxy that keeps only the enum's class and rebuilds the list from its current
 * constants when read.
 */
package app.enums

import java.io.Serializable

class SerializedEnumEntries<E : Enum<E>>(entries: Array<E>) : Serializable {
    @Suppress("UNCHECKED_CAST")
    private val c: Class<E> = entries.javaClass.componentType!! as Class<E>

    private fun readResolve(): Any {
        return EnumEntriesList(c.enumConstants)
    }

    companion object {
        private const val serialVersionUID: Long = 0
    }
}
