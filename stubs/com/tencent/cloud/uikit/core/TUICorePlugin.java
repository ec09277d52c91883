// Stand-in for the Tencent TUICore Flutter plugin (not served): it registers and does nothing else.
package com.tencent.cloud.uikit.core;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class TUICorePlugin implements FlutterPlugin {}
