/*
 * Plain value pairing a class name with an authority suffix.
 */
package app.push

data class DeferredProvider(
    val className: String,
    val authoritySuffix: String,
)
