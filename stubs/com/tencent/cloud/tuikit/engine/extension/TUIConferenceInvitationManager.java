// Stand-in for the Tencent RoomEngine SDK's TUIConferenceInvitationManager (not served by any registry).
package com.tencent.cloud.tuikit.engine.extension;

public interface TUIConferenceInvitationManager {
    enum RejectedReason {}
}
