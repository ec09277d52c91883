package app.bridge

import lazy.LazyValue
import app.messaging.BinaryMessenger
import app.provider.Provider

class ApiProxy(binaryMessenger: BinaryMessenger) {
    val messenger: BinaryMessenger = binaryMessenger

    companion object {
        /**
         * This lives in the companion, so all ApiProxy instances share one value.
         */
        val codecLazy: LazyValue<Any> = com.bumptech.glide.d_2.O(Provider(14))
    }
}
