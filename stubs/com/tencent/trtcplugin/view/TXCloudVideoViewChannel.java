// Stand-in for the tencent_trtc_cloud Flutter plugin's TXCloudVideoViewChannel (not served by any registry): answers not implemented.
package com.tencent.trtcplugin.view;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TXCloudVideoViewChannel {
    public static void a(TXCloudVideoViewChannel channel, MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
