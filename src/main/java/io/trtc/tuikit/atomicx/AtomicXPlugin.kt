/*
 * Connects a method channel for the album picker to the engine and clears its handler on detach.
 */
package io.trtc.tuikit.atomicx

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import io.trtc.tuikit.atomicx.elnetia.ElneTiaHandler

/**
 * The album picker's Flutter plugin, registered by MainActivity once privacy is accepted. It
 * answers the picker's method channel with an ElneTiaHandler.
 */
class AtomicXPlugin : FlutterPlugin {

    /**
     * Null while the plugin is detached.
     */
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val channel = MethodChannel(binding.binaryMessenger, ElneTiaHandler.CHANNEL)
        // The handler is given the channel too, so it can call back into Dart.
        channel.setMethodCallHandler(ElneTiaHandler(binding.applicationContext, channel))
        this.channel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops calls from reaching it after the engine lets the plugin go.
        channel?.setMethodCallHandler(null)
        channel = null
    }
}
