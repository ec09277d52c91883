// Stand-in for emoji2 internals as its background font loader uses them: the callback the loader reports to.
package app.dispatch;

import app.bridge2.LoaderCallback;
import java.util.concurrent.ThreadPoolExecutor;

public class MetadataLoadCallback {
    public MetadataLoadCallback(LoaderCallback callback, ThreadPoolExecutor executor) {
    }
}
