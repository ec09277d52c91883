// Stand-in for the Tencent RoomEngine SDK (not served by any registry): TUILiveGiftManager's types named here.
package com.tencent.cloud.tuikit.engine.extension;

public interface TUILiveGiftManager {
    public interface GetGiftCountCallback {
    }

    public interface GetGiftListCallback {
    }

    public interface GetLikesCountCallback {
    }
}
