// Stand-in for media3's internal SystemHandlerWrapper: posts to its handler.
package mediautil;

import android.os.Handler;

public class HandlerPoster {
    public Handler handler;

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
