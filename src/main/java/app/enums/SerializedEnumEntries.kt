package app.enums

import com.bumptech.glide.d_2
import java.io.Serializable

class SerializedEnumEntries<E : Enum<E>>(entries: Array<E>) : Serializable {
    @Suppress("UNCHECKED_CAST")
    private val c: Class<E> = entries.javaClass.componentType!! as Class<E>

    private fun readResolve(): Any {
        val enumConstants = c.enumConstants
        return d_2.q(enumConstants)
    }

    companion object {
        private const val serialVersionUID: Long = 0
    }
}
