// Stand-in for the atomicx plugin's permission channel handler, which is not in this tree; only
// CallbackDispatcher, which nothing constructs, reaches it.
package io.trtc.tuikit.atomicx.permission;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class Permission {
    public static void a(Permission permission, MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
