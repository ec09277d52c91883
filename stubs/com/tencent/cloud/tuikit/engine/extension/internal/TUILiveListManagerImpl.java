// Stand-in for the Tencent RoomEngine SDK's TUILiveListManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

public class TUILiveListManagerImpl {
    public static void i(TUILiveListManagerImpl manager, TUILiveListManager.StopLiveCallback callback) {
    }

    public static void d(TUILiveListManagerImpl manager, TUIRoomDefine.ActionCallback callback) {
    }
}
