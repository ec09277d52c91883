// Stand-in for the Tencent RoomEngine SDK's TUILiveListManager (not served by any registry): the types named here.
package com.tencent.cloud.tuikit.engine.extension;

public interface TUILiveListManager {
    interface StopLiveCallback {}

    class LiveInfo {}

    interface LiveInfoCallback {}

    interface LiveStatisticsCallback {}
}
