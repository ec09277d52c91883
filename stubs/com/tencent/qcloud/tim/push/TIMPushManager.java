// Stand-in for the TIMPush SDK's manager (Tencent push, not served). There is no push server:
// registering connects to nothing, and no notification ever arrives on its own. The host plays the
// user's tap on an offline notification (notificationClicked).
package com.tencent.qcloud.tim.push;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class TIMPushManager {
    private static final TIMPushManager INSTANCE = new TIMPushManager();
    private final List<TIMPushListener> listeners = new ArrayList<>();

    public static TIMPushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPushListener(TIMPushListener listener) {
        listeners.add(listener);
    }

    /**
     * Empty in this stub, so nothing registers; the real TIMPush SDK registers the app for offline
     * push.
     */
    public void registerPush(Context context) {}

    /** What the SDK does when the user taps an offline notification carrying ext: tells its listeners. */
    public void notificationClicked(String ext) {
        List<TIMPushListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (TIMPushListener listener : current) listener.onNotificationClicked(ext);
    }
}
