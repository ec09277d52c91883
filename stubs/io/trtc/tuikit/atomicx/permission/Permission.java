// Stand-in for the atomicx Flutter plugin's Permission channel (not served by any registry): answers not implemented.
package io.trtc.tuikit.atomicx.permission;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class Permission {
    public static void a(Permission permission, MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
