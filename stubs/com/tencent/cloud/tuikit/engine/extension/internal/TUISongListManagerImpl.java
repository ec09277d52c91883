// Stand-in for the Tencent RoomEngine SDK's TUISongListManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

public class TUISongListManagerImpl {
    public static void i(TUISongListManagerImpl manager, TUIRoomDefine.ActionCallback callback) {
    }
}
