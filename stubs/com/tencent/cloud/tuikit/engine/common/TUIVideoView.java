// Stand-in for the Tencent RoomEngine SDK's TUIVideoView (not served by any registry).
package com.tencent.cloud.tuikit.engine.common;

public class TUIVideoView {
}
