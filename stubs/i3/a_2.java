// Stand-in for a Flutter plugin that the shrinker renamed and that is not identified (not served): it registers and does nothing else.
package i3;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class a_2 implements FlutterPlugin {}
