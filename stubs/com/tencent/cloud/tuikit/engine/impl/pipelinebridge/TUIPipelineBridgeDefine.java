// Stand-in for the Tencent RoomEngine SDK's TUIPipelineBridgeDefine (not served by any registry).
package com.tencent.cloud.tuikit.engine.impl.pipelinebridge;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

public class TUIPipelineBridgeDefine {
    public interface APICallRespondCallback {
        void onCallback(TUICommonDefine.Error code, String msg, String requestId);
    }
}
