// Stand-in for a Flutter plugin that the shrinker renamed and that is not identified (not served): it registers and does nothing else.
package V4;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class j_2 implements FlutterPlugin {}
