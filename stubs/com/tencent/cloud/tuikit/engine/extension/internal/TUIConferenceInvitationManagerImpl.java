// Stand-in for the Tencent RoomEngine SDK's TUIConferenceInvitationManagerImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.*;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import java.util.List;

/**
 * Each method is empty, so this stub never calls the ActionCallback it gets, whereas the SDK
 * answers through it.
 */
public class TUIConferenceInvitationManagerImpl {
    public static void b(TUIConferenceInvitationManagerImpl manager, String roomId, TUIConferenceInvitationManager.RejectedReason reason, TUIRoomDefine.ActionCallback callback) {
    }

    public static void h(TUIConferenceInvitationManagerImpl manager, String roomId, List<?> userIds, TUIRoomDefine.ActionCallback callback) {
    }

    public static void g(TUIConferenceInvitationManagerImpl self, String a, TUIRoomDefine.ActionCallback b) {
    }
}
