package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

/**
 * Delivers one in-progress update, always with the third argument false. A null listener makes run
 * do nothing.
 */
public final class MediaProgressRunnable implements Runnable {
    public final ElneTiaMediaProcessListener listener;
    public final AlbumMediaModel model;
    public final float progress;

    public MediaProgressRunnable(ElneTiaMediaProcessListener elneTiaMediaProcessListener, AlbumMediaModel albumMediaModel, float f) {
        this.listener = elneTiaMediaProcessListener;
        this.model = albumMediaModel;
        this.progress = f;
    }

    @Override
    public final void run() {
        final ElneTiaMediaProcessListener elneTiaMediaProcessListener = this.listener;
        final AlbumMediaModel albumMediaModel = this.model;
        // Progress is passed on unchanged and is not clamped to any range.
        final float f = this.progress;
        if (elneTiaMediaProcessListener != null) {
            elneTiaMediaProcessListener.onMediaProcessing(albumMediaModel, f, false);
        }
    }
}
