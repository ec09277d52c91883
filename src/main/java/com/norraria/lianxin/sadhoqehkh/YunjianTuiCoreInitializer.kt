/*
 * Holds one shared initializer whose step, called once privacy is accepted, has an empty body.
 */
package com.norraria.lianxin.sadhoqehkh

/**
 * The step where the TUICore side would be initialised, once privacy is accepted (MainActivity
 * runs it before it registers the plugins). The TUICore SDK is not in this build, so the step does
 * nothing. The application creates the single instance.
 */
class YunjianTuiCoreInitializer {
    fun ensureInitialized() {}

    companion object {
        /**
         * Volatile, so the instance written in onCreate is visible to any thread that reads it.
         */
        @Volatile
        var instance: YunjianTuiCoreInitializer? = null
    }
}
