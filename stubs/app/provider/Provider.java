// Stand-in for the webview_flutter plugin (not served by any registry): the lazy provider of its codec.
package app.provider;

import kotlin.jvm.functions.Function0;

public final class Provider implements Function0<Object> {
    public Provider(int kind) {
    }

    @Override
    public Object invoke() {
        return null;
    }
}
