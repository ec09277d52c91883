// Stand-in for the Flutter embedding's SpellCheckPlugin under its shrinker name (not served by any registry): answers not implemented.
package io.flutter.plugin.editing;

import io.flutter.plugin.common.MethodChannel;

public class h_2 {
    public void a(String locale, String text, MethodChannel.Result result) {
        result.notImplemented();
    }
}
