// Stand-in for webview_flutter_android's JavaScriptChannel proxy (api and registrar).
package webview;

import io.flutter.plugin.common.MessageCodec;

public class JavaScriptChannelProxy {
    public Api api;

    public static class Api {
        public Registrar registrar;
    }

    public static class Registrar {
        public Object instanceManager;
        public Object messenger;

        public MessageCodec<Object> codec() {
            // Gives null, where a pigeon registrar returns its message codec.
            return null;
        }
    }
}
