// Stand-in for a webview_flutter_android pigeon reply adapter (not served by any registry): ignores the reply.
package app.bridge;

import io.flutter.plugin.common.BasicMessageChannel;

public class CacheReader implements BasicMessageChannel.Reply<Object> {
    public final int kind;
    public final Object callback;

    public CacheReader(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
    }
}
