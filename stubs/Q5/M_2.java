// Stand-in for a Flutter plugin that the shrinker renamed and that is not identified (not served): it registers and does nothing else.
package Q5;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class M_2 implements FlutterPlugin {}
