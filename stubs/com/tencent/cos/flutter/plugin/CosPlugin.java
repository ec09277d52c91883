// Stand-in for the Tencent COS Flutter plugin (not served): it registers and does nothing else.
package com.tencent.cos.flutter.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class CosPlugin implements FlutterPlugin {}
