// Stand-in for the jni Flutter plugin (not served): it registers and does nothing else.
package com.github.dart_lang.jni;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class JniPlugin implements FlutterPlugin {}
