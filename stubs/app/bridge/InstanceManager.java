// Stand-in for the webview_flutter plugin (not served by any registry): its instance manager.
package app.bridge;

import java.util.HashMap;

public class InstanceManager {
    public final HashMap<Object, Object> identifiers = new HashMap<>();
    public final HashMap<Object, Object> weakInstances = new HashMap<>();
    public final HashMap<Object, Object> strongInstances = new HashMap<>();
    public final HashMap<Object, Object> weakReferences = new HashMap<>();

    public boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }

    /**
     * Reads only strongInstances; the plugin's manager checks weakInstances first.
     */
    public Object getInstance(long identifier) {
        return strongInstances.get(identifier);
    }
}
