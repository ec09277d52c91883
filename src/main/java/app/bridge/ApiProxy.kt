/*
 * Keeps the given binary messenger, and its companion holds one lazily built value that every
 * instance shares.
 */
package app.bridge

import io.flutter.plugin.common.BinaryMessenger
import app.provider.Provider

class ApiProxy(binaryMessenger: BinaryMessenger) {
    val messenger: BinaryMessenger = binaryMessenger

    companion object {
        val codecLazy: Lazy<Any> = lazy(Provider(14))
    }
}
