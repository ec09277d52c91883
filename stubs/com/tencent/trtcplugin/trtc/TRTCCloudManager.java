// Stand-in for the tencent_trtc_cloud Flutter plugin's TRTCCloudManager (not served by any registry): answers not implemented.
package com.tencent.trtcplugin.trtc;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TRTCCloudManager {
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
