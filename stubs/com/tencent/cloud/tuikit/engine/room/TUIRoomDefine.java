// Stand-in for the Tencent RoomEngine SDK's TUIRoomDefine (not served by any registry): the types only.
package com.tencent.cloud.tuikit.engine.room;

/**
 * The enums here have no constants and the callback interfaces declare no methods, unlike the
 * SDK's, which define both.
 */
public class TUIRoomDefine {
    public interface ActionCallback {}

    public interface GetRoomInfoCallback {}

    public interface RequestListCallback {}

    public interface GetUserListCallback {}

    public interface GetSeatListCallback {}

    public interface PlayCallback {}

    public interface JsonAPIResponseCallback {}

    public static class LoginUserInfo {}

    public enum VideoQuality {}

    public enum AudioQuality {}

    public enum VideoStreamType {}

    public enum Role {}

    public enum MediaDevice {}

    public interface ExperimentalAPIResponseCallback {
    }

    public interface GetUserInfoCallback {
    }

    public enum ResolutionMode {
    }

    public static class RoomCustomMessage {
    }

    public static class RoomInfo {
    }

    public static class RoomTextMessage {
    }

    public static class RoomVideoEncoderParams {
    }

    public enum SeatMode {
    }

    public interface SendCustomMessageCallback {
    }

    public interface SendTextMessageCallback {
    }

    public interface UserSearchCallback {
    }

    public static class UserSearchParam {
    }
}
