// Stand-in for the Tencent RoomEngine SDK's TUIConferenceListManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import java.util.List;

public class TUIConferenceListManagerImpl {
    public static void h(TUIConferenceListManagerImpl manager, TUIConferenceListManager.ConferenceInfo info, List<?> list, TUIRoomDefine.ActionCallback callback) {
    }

    public static void g(TUIConferenceListManagerImpl manager, String roomId, String value, TUIRoomDefine.ActionCallback callback) {
    }
}
