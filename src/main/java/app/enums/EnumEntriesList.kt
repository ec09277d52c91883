/*
 * Exposes an enum's constants as a read-only list backed by the given array. Lookups by element
 * use its ordinal instead of a scan. Serialization goes through a proxy that holds only the enum
 * class.
 */
package app.enums

import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable
import kotlin.enums.EnumEntries

@Suppress("SEALED_INHERITOR_IN_DIFFERENT_MODULE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE")
class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int get() = entries.size

    /**
     * An element matches only if the array slot at its ordinal holds that same constant. An
     * ordinal past the end makes getOrNull return null, so the result is false.
     */
    override fun contains(element: E): Boolean {
        val ordinal = element.ordinal
        return entries.getOrNull(ordinal) == element
    }

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) == element) ordinal else -1
    }

    /**
     * Enum constants are distinct, so the last index equals the first.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)

    /**
     * Serialization writes the proxy instead of this list, and readObject refuses any stream that
     * bypasses it.
     */
    private fun writeReplace(): Any = SerializedEnumEntries(entries)

    private fun readObject(stream: ObjectInputStream): Nothing {
        throw InvalidObjectException("Deserialization is supported via proxy only")
    }
}
