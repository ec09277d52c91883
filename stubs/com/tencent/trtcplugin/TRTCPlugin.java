// Stand-in for the Tencent TRTC Flutter plugin (not served): it registers and does nothing else.
package com.tencent.trtcplugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class TRTCPlugin implements FlutterPlugin {}
