// Stand-in for the Tencent RoomEngine SDK's TUICommonDefine (not served by any registry): the types only.
package com.tencent.cloud.tuikit.engine.common;

public class TUICommonDefine {
    public enum Error {}
}
