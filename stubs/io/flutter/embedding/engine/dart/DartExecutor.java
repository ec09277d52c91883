// Stand-in for Flutter's DartExecutor. There is no Dart VM: the handlers registered here answer the
// calls that dartCall delivers, and the calls the native side sends to Dart are kept in
// sentToDart, where the host reads them.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** "channel method arguments" for each call sent to Dart, oldest first. */
    public final List<String> sentToDart = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        synchronized (sentToDart) {
            sentToDart.add(channel + " " + call);
        }
        // No Dart handler answers here, as for a channel that Dart does not listen on.
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /** Delivers a call from Dart to the handler on the channel, as the engine does on the main thread. */
    public void dartCall(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
        } else {
            // The handler runs on whatever thread calls dartCall, while Flutter's engine runs it
            // on the platform thread or the channel's task queue.
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
