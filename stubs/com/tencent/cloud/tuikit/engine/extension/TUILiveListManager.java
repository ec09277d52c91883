// Stand-in for the Tencent RoomEngine SDK's TUILiveListManager (not served by any registry).
package com.tencent.cloud.tuikit.engine.extension;

public interface TUILiveListManager {
    interface StopLiveCallback {}
}
