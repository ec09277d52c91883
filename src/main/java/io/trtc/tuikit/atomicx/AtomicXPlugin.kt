package io.trtc.tuikit.atomicx

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The album picker's Flutter plugin, registered by MainActivity once privacy is accepted.
 */
class AtomicXPlugin : FlutterPlugin
