// Stand-in for the Tencent RoomEngine SDK's TUISongListManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.*;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

public class TUISongListManagerImpl {
    public static void i(TUISongListManagerImpl manager, TUIRoomDefine.ActionCallback callback) {
    }

    public static void j(TUISongListManagerImpl self, String a, TUIRoomDefine.ActionCallback b) {
    }
}
