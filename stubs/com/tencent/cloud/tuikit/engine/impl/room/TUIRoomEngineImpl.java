// Stand-in for the Tencent RoomEngine SDK's TUIRoomEngineImpl (not served by any registry): not connected, does nothing.
package com.tencent.cloud.tuikit.engine.impl.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.*;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import java.util.HashMap;

/**
 * Every body here is empty, so this stub ignores each view, quality, role, device and message it
 * is given and never calls back any callback passed in, whereas the SDK applies these calls and
 * reports each result through its callback.
 */
public class TUIRoomEngineImpl {
    public static void w(TUIRoomEngineImpl engine, TUIRoomDefine.VideoQuality quality) {}

    public static void b0(TUIRoomEngineImpl engine, TUIRoomDefine.GetRoomInfoCallback callback) {}

    public static void A(TUIRoomDefine.LoginUserInfo info, TUIRoomDefine.ActionCallback callback) {}

    public static void V(TUIRoomEngineImpl engine, TUIRoomDefine.RequestListCallback callback) {}

    public static void h0(TUIRoomEngineImpl engine, TUIRoomDefine.GetUserListCallback callback) {}

    public static void m0(TUIRoomEngineImpl engine, TUIVideoView view) {}

    public static void Q(TUIRoomEngineImpl engine, TUIRoomDefine.GetSeatListCallback callback) {}

    public static void F(TUIRoomEngineImpl engine, TUIRoomDefine.AudioQuality quality) {}

    public static void n(TUIRoomEngineImpl engine, String userId, TUIRoomDefine.VideoStreamType type, TUIRoomDefine.PlayCallback callback) {}

    public static void v(TUIRoomEngineImpl engine, String a, String b, TUIRoomDefine.ActionCallback callback) {}

    public static void k0(TUIRoomEngineImpl engine, String userId, TUIRoomDefine.VideoStreamType type, TUIVideoView view) {}

    public static void T(TUIRoomEngineImpl engine, String key, HashMap<?, ?> values, TUIRoomDefine.ActionCallback callback) {}

    public static void h(TUIRoomEngineImpl engine, String userId, TUIRoomDefine.Role role, TUIRoomDefine.ActionCallback callback) {}

    public static void C(TUIRoomEngineImpl engine, String api, String json, TUIRoomDefine.JsonAPIResponseCallback callback) {}

    public static void r0(TUIRoomEngineImpl engine, String userId, TUIRoomDefine.MediaDevice device, TUIRoomDefine.ActionCallback callback) {}

    public static void a0(TUIRoomDefine.JsonAPIResponseCallback callback, TUICommonDefine.Error code, String msg, String requestId) {}

    public static void e0(TUIRoomEngineImpl self, boolean flag, TUIRoomDefine.MediaDevice device, TUIRoomDefine.ActionCallback callback) {
    }

    public static void B(TUIRoomEngineImpl self, boolean flag, TUIRoomDefine.VideoQuality quality, TUIRoomDefine.ActionCallback callback) {
    }

    public static void K(TUIRoomEngineImpl self, TUIRoomDefine.SeatMode a, TUIRoomDefine.ActionCallback b) {
    }

    public static void u0(TUIRoomEngineImpl self, TUIRoomDefine.VideoStreamType a, TUIRoomDefine.RoomVideoEncoderParams b) {
    }

    public static void q0(TUIRoomEngineImpl self, java.util.ArrayList<?> a, TUIRoomDefine.ExperimentalAPIResponseCallback b) {
    }

    public static void s(TUIRoomEngineImpl self, TUIRoomDefine.RoomCustomMessage a, TUIRoomDefine.SendCustomMessageCallback b) {
    }

    public static void H(TUIRoomEngineImpl self, TUIRoomDefine.UserSearchParam a, TUIRoomDefine.UserSearchCallback b) {
    }

    public static void y(TUIRoomEngineImpl self, String a, TUIRoomDefine.GetUserInfoCallback b) {
    }

    public static void c0(TUIRoomEngineImpl self, TUIRoomDefine.RoomInfo a, TUIRoomDefine.ActionCallback b) {
    }

    public static void w0(TUIRoomEngineImpl self, java.util.HashMap<?, ?> a, TUIRoomDefine.ActionCallback b) {
    }

    public static void b(TUIRoomEngineImpl self, TUIRoomDefine.AudioQuality a, TUIRoomDefine.ActionCallback b) {
    }

    public static void z(TUIRoomEngineImpl self, TUIRoomDefine.RoomTextMessage a, TUIRoomDefine.SendTextMessageCallback b) {
    }

    public static void W(TUIRoomEngineImpl self, TUIRoomDefine.VideoStreamType a, TUIRoomDefine.ResolutionMode b) {
    }

    public static void t(TUIRoomEngineImpl self, String a, TUIRoomDefine.VideoStreamType b) {
    }

    public static void L(TUIRoomEngineImpl self, TUIRoomDefine.VideoStreamType a, TUIVideoView b) {
    }

    public static void S(TUIRoomEngineImpl self, String a, TUIRoomDefine.GetRoomInfoCallback b) {
    }
}
