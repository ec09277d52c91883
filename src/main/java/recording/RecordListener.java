// Stand-in for the record plugin's recorder listener: the state stream (controller) and the byte
// stream (avSyncer) a recording reports to. Here, not in stubs/, as it names the app's own classes.
package recording;

import app.bridge2.ListenerHolder;
import sync.AvSyncer;

public class RecordListener {
    /**
     * Both references are final, set once by the constructor and never checked for null.
     */
    public final ListenerHolder controller;
    public final AvSyncer avSyncer;

    public RecordListener(ListenerHolder controller, AvSyncer avSyncer) {
        this.controller = controller;
        this.avSyncer = avSyncer;
    }

    /**
     * onError and onFinished have empty bodies here, so calling them has no effect.
     */
    public void onError(Exception e) {
    }

    public void onFinished() {
    }
}
