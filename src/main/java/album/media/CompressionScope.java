package album.media;

import scheduling.DefaultIoScheduler;
import scheduling.DefaultScheduler;
import scope.ThumbnailScope;

/**
 * Holds a single ThumbnailScope, built once when the class is loaded and shared by every user.
 */
public abstract class CompressionScope {
    public static final ThumbnailScope scope;

    // shared scope with its own job, running on the IO dispatcher
    static {
        kotlinx.coroutines.l0_2 job = kotlinx.coroutines.x_2.b();
        DefaultScheduler defaultScheduler = kotlinx.coroutines.E_2.a;
        scope = kotlinx.coroutines.x_2.a(androidx.work.y_2.G(job, DefaultIoScheduler.INSTANCE));
    }
}
