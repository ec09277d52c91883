// Stand-in for the Tencent RoomEngine SDK's TUILiveListManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.*;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

/**
 * The bodies are empty, so this stub never answers its callbacks, whereas the SDK reports results
 * through them.
 */
public class TUILiveListManagerImpl {
    public static void i(TUILiveListManagerImpl manager, TUILiveListManager.StopLiveCallback callback) {
    }

    public static void d(TUILiveListManagerImpl manager, TUIRoomDefine.ActionCallback callback) {
    }

    public static void p(TUILiveListManagerImpl self, TUILiveListManager.LiveInfo a, TUILiveListManager.LiveInfoCallback b) {
    }

    public static void l(TUILiveListManagerImpl self, String a, TUILiveListManager.LiveStatisticsCallback b) {
    }
}
