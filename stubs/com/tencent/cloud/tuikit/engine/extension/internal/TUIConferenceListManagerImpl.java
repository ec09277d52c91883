// Stand-in for the Tencent RoomEngine SDK's TUIConferenceListManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.*;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import java.util.List;

/**
 * The bodies are empty, so this stub never answers the callback it is given; the SDK reports
 * results through it.
 */
public class TUIConferenceListManagerImpl {
    public static void h(TUIConferenceListManagerImpl manager, TUIConferenceListManager.ConferenceInfo info, List<?> list, TUIRoomDefine.ActionCallback callback) {
    }

    public static void g(TUIConferenceListManagerImpl manager, String roomId, String value, TUIRoomDefine.ActionCallback callback) {
    }

    public static void l(TUIConferenceListManagerImpl self, String a, TUIRoomDefine.ActionCallback b) {
    }

    public static void i(TUIConferenceListManagerImpl self, TUIConferenceListManager.ConferenceInfo a, TUIRoomDefine.ActionCallback b) {
    }

    public static void f(TUIConferenceListManagerImpl self, String a, TUIConferenceListManager.FetchConferenceInfoCallback b) {
    }
}
