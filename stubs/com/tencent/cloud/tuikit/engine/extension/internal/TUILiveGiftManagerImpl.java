// Stand-in for the Tencent RoomEngine SDK (not served by any registry):
// the synthetic lambda bodies of TUILiveGiftManagerImpl
// named here (shrinker names), which do nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.*;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

public class TUILiveGiftManagerImpl {
    public static void c(TUILiveGiftManagerImpl self, String a, TUILiveGiftManager.GetGiftCountCallback b) {
    }

    public static void b(TUILiveGiftManagerImpl self, String a, TUILiveGiftManager.GetGiftListCallback b) {
    }

    public static void e(TUILiveGiftManagerImpl self, String a, TUILiveGiftManager.GetLikesCountCallback b) {
    }
}
