// Stand-in for the jni_flutter Flutter plugin (not served): it registers and does nothing else.
package com.github.dart_lang.jni_flutter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class JniFlutterPlugin implements FlutterPlugin {}
