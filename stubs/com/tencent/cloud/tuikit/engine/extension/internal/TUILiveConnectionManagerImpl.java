// Stand-in for the Tencent RoomEngine SDK's TUILiveConnectionManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.*;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

public class TUILiveConnectionManagerImpl {
    public static void i(TUILiveConnectionManagerImpl manager, TUIRoomDefine.ActionCallback callback) {
    }

    public static void a(TUILiveConnectionManagerImpl self, String roomId, boolean flag, TUIRoomDefine.ActionCallback callback) {
    }

    public static void d(TUILiveConnectionManagerImpl self, java.util.List<?> a, TUIRoomDefine.ActionCallback b) {
    }
}
