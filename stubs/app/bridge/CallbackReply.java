// Stand-in for the webview_flutter plugin (not served by any registry): the reply of a callback sent to Dart.
package app.bridge;

import io.flutter.plugin.common.BasicMessageChannel;

public class CallbackReply implements BasicMessageChannel.Reply<Object> {
    public CallbackReply(int kind, Object result) {
    }

    @Override
    public void reply(Object reply) {
    }
}
