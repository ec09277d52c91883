// Stand-in for the shared_preferences Flutter plugin (not served): the Dart side's writes on its
// channel go to "FlutterSharedPreferences" under the keys Dart gives (which carry the "flutter." prefix).
package io.flutter.plugins.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class SharedPreferencesPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        SharedPreferences preferences =
                binding.getApplicationContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        new MethodChannel(binding.getBinaryMessenger(), "plugins.flutter.io/shared_preferences")
                .setMethodCallHandler((call, result) -> {
                    String key = call.argument("key");
                    switch (call.method) {
                        case "setBool":
                            result.success(preferences.edit().putBoolean(key, call.<Boolean>argument("value")).commit());
                            break;
                        case "setString":
                            result.success(preferences.edit().putString(key, call.<String>argument("value")).commit());
                            break;
                        case "remove":
                            result.success(preferences.edit().remove(key).commit());
                            break;
                        // Reads and other writes get not implemented here, while Flutter's plugin
                        // also handles getAll, clear, and int, double and string-list writes.
                        default:
                            result.notImplemented();
                    }
                });
    }
}
