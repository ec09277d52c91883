// Stand-in for a Flutter plugin that the shrinker renamed and that is not identified (not served): it registers and does nothing else.
package T5;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class i0_2 implements FlutterPlugin {}
