// Stand-in for the Tencent RoomEngine SDK's TUILiveLayoutManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

public class TUILiveLayoutManagerImpl {
    public static void b(TUILiveLayoutManagerImpl manager, String roomId, String layout, TUIRoomDefine.ActionCallback callback) {
    }
}
