// Stand-in for media3's NetworkTypeObserver internals (executor, updateNetworkType): keeps the type.
package mediautil;

import java.util.concurrent.Executor;

public class NetworkTypeMonitor {
    public Executor executor;
    public int networkType;

    public void updateNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
