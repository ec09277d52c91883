// Stand-in for emoji2 internals as its background font loader uses them: the font request loader.
package app.dispatch;

import java.util.concurrent.Executor;

public class FontMetadataLoader {
    public final Object lock = new Object();
    public Executor executor;
}
