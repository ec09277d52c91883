// Stand-in for the shared_preferences Flutter plugin (not served): it registers and does nothing else.
package io.flutter.plugins.sharedpreferences;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SharedPreferencesPlugin implements FlutterPlugin {}
