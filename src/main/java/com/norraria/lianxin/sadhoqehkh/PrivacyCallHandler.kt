/*
 * Answers privacy calls from Dart against state held on MainActivity. A consent call writes the
 * choice to disk first, and only after that sets the activity's flag and registers the plugins
 * that were held back. A failed write therefore leaves the flag false and registers nothing.
 */
package com.norraria.lianxin.sadhoqehkh

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The handler of the "yunjian/privacy" channel (kind 15 is the privacy channel).
 * isPrivacyAccepted answers the stored choice; acceptPrivacy stores consent
 * and registers the plugins that wait for it, answering whether all of them are registered.
 */
class PrivacyCallHandler(
    val kind: Int,
    val activity: MainActivity,
    val flutterEngine: FlutterEngine,
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "isPrivacyAccepted" -> result.success(activity.privacyAccepted)
            "acceptPrivacy" -> {
                // commit writes synchronously, so consent is on disk before anything runs on it.
                val saved = activity.getSharedPreferences("yunjian_native_privacy", Context.MODE_PRIVATE)
                    .edit().putBoolean("privacy_accepted", true).commit()
                // A failed commit answers false and leaves privacyAccepted untouched, so
                // isPrivacyAccepted keeps answering the old value.
                if (!saved) {
                    result.success(false)
                    return
                }
                // Set only after the write succeeds, so the in-memory flag never runs ahead of the
                // stored one.
                activity.privacyAccepted = true
                result.success(activity.registerPlugins(flutterEngine))
            }
            else -> result.notImplemented()
        }
    }
}
