/*
 * An IllegalArgumentException subtype built only from a message string.
 */
package app.value

class ArgumentMessageException(msg: String) : IllegalArgumentException(msg)
