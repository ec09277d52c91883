/*
 * An unsigned 16-bit number stored in a signed Short. Masking with 0xffff gives the value's true
 * order and text form.
 */
package lazy

class UShortValue(
    val value: Short
): Comparable<UShortValue>{

    // Compares both values as unsigned 16-bit numbers.
    override fun compareTo(other: UShortValue): Int = (value.toInt() and 0xffff).compareTo(other.value.toInt() and 0xffff)

    /**
     * Equality uses the raw bits, which agrees with compareTo and hashCode.
     */
    override fun equals(other: Any?): Boolean = value == (other as? UShortValue)?.value

    override fun hashCode(): Int = value.hashCode()

    /**
     * For example, a stored Short of -1 prints as 65535.
     */
    override fun toString(): String = (value.toInt() and 0xffff).toString()
}
