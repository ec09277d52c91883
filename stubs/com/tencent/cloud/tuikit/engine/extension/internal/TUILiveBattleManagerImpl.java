// Stand-in for the Tencent RoomEngine SDK's TUILiveBattleManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import java.util.List;

public class TUILiveBattleManagerImpl {
    public static void g(TUILiveBattleManagerImpl manager, String battleId, List<?> userIds, TUIRoomDefine.ActionCallback callback) {
    }
}
