// Stand-in for the atomic_x_core Flutter plugin (Tencent, not served): it registers and does nothing else.
package io.trtc.tuikit.atomicxcore;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class AtomicXCorePlugin implements FlutterPlugin {}
