// Stand-in for Flutter's PlatformChannel: the "flutter/platform" channel, of which only the
// clipboard calls are carried, to the PlatformMessageHandler that is set.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import java.util.Collections;
import java.util.Map;

public class PlatformChannel {
    private PlatformMessageHandler platformMessageHandler;

    public PlatformChannel(DartExecutor dartExecutor) {
        new MethodChannel(dartExecutor, "flutter/platform").setMethodCallHandler((call, result) -> {
            PlatformMessageHandler handler = platformMessageHandler;
            if (handler == null) {
                result.notImplemented();
                return;
            }
            switch (call.method) {
                case "Clipboard.getData": {
                    CharSequence text = handler.getClipboardData((String) call.arguments);
                    result.success(text == null ? null : Collections.singletonMap("text", text.toString()));
                    break;
                }
                case "Clipboard.setData":
                    handler.setClipboardData((String) ((Map<?, ?>) call.arguments).get("text"));
                    result.success(null);
                    break;
                case "Clipboard.hasStrings":
                    result.success(Collections.singletonMap("value", handler.clipboardHasStrings()));
                    break;
                // Every other platform call gets not implemented here, while Flutter's channel
                // also handles system UI, haptic, sound and navigation calls.
                default:
                    result.notImplemented();
            }
        });
    }

    public void setPlatformMessageHandler(PlatformMessageHandler platformMessageHandler) {
        this.platformMessageHandler = platformMessageHandler;
    }

    public interface PlatformMessageHandler {
        CharSequence getClipboardData(String format);

        void setClipboardData(String text);

        boolean clipboardHasStrings();
    }
}
