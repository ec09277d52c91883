/*
 * Resolves to one fixed value whatever the input; equality and hashing follow that value.
 */
package app.value

import app.model.Value

class FixedValueResolver(val value: Value) : Resolver() {

    override fun resolve(parser: List<*>): Value {
        return value
    }

    override fun equals(other: Any?): Boolean {
        return other is FixedValueResolver && other.value == value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

}
