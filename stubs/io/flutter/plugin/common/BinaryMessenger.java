// Stand-in for Flutter's BinaryMessenger (the Flutter embedding is not served by any registry).
// Codec-free: calls carry plain Java objects instead of encoded byte buffers.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or with null removes) the handler for the calls that Dart makes on this channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the native side to Dart on this channel. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /** A queue that a channel's handler runs on; this stand-in runs every handler on the caller's thread. */
    interface TaskQueue {}
}
