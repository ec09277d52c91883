// Stand-in for webview_flutter_android's pigeon instance manager registry: keeps what is registered.
package app.bridge;

import java.util.HashMap;

public class ProcessBitmapContinuation {
    public final HashMap<Long, Object> instances = new HashMap<>();

    public void register(long identifier, Object instance) {
        instances.put(identifier, instance);
    }
}
