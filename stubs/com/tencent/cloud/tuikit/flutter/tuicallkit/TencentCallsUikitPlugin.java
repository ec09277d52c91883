// Stand-in for the Tencent calls UIKit Flutter plugin (not served): it registers and does nothing else.
package com.tencent.cloud.tuikit.flutter.tuicallkit;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class TencentCallsUikitPlugin implements FlutterPlugin {}
