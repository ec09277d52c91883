/*
 * Runnable that reports a fixed progress value for one media model to a listener, with the flag
 * false. It does nothing when the listener is null.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

public final class MediaProgressRunnable implements Runnable {
    public final ElneTiaMediaProcessListener listener;
    public final AlbumMediaModel model;
    public final float progress;

    /**
     * All values are captured once, and progress is passed on exactly as given, with no range
     * check.
     */
    public MediaProgressRunnable(ElneTiaMediaProcessListener listener, AlbumMediaModel model, float progress) {
        this.listener = listener;
        this.model = model;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onMediaProcessing(this.model, this.progress, false);
        }
    }
}
