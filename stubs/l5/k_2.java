// Stand-in for a Flutter plugin that the shrinker renamed and that is not identified (not served): it registers and does nothing else.
package l5;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class k_2 implements FlutterPlugin {}
