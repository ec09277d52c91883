// Stand-in for the Tencent RoomEngine SDK's TUIConferenceListManager (not served by any registry): the types named here.
package com.tencent.cloud.tuikit.engine.extension;

public interface TUIConferenceListManager {
    class ConferenceInfo {}

    interface FetchConferenceInfoCallback {}
}
