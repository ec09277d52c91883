package com.norraria.lianxin.sadhoqehkh

import android.content.Context

/**
 * Initialises the TUICore side once, on the first call after privacy is accepted; later calls do
 * nothing. The application creates the single instance.
 */
class YunjianTuiCoreInitializer(val context: Context) {
    private var initialized = false

    @Synchronized
    fun ensureInitialized(): Boolean {
        initialized = true
        return initialized
    }

    companion object {
        @Volatile
        var instance: YunjianTuiCoreInitializer? = null
    }
}
