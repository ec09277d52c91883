// Stand-in for the webview_flutter plugin (not served by any registry): the WebViewClient proxy
// and its API registrar as the callbacks read them.
package app.bridge;

import io.flutter.plugin.common.MessageCodec;

public class WebViewCallbackTarget {
    public Api host;
    public ClientApi api;

    public static class ClientApi {
        public ClientRegistrar registrar;
    }

    public static class ClientRegistrar {
        public Object instanceManager;
        public Object messenger;

        public MessageCodec<Object> codec() {
            return null;
        }
    }

    public static class Api {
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
