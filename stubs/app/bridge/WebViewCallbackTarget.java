// Stand-in for webview_flutter_android's WebViewClient proxy (pigeon registrar reached through host.eglCore).
package app.bridge;

import io.flutter.plugin.common.MessageCodec;

public class WebViewCallbackTarget {
    public Host host;

    public static class Host {
        public Registrar eglCore;
    }

    public static class Registrar {
        public Object instanceManager;
        public Object binaryMessenger;

        public MessageCodec<Object> channelInfo() {
            return null;
        }
    }
}
