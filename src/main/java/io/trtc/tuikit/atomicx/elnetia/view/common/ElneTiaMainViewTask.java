package io.trtc.tuikit.atomicx.elnetia.view.common;

/**
 * Runnable bound to one main view. Kind 0 asks for media access if needed, and any other value
 * reloads the albums.
 */
public final class ElneTiaMainViewTask implements Runnable {
    public final int kind;
    public final ElneTiaMainViewCommon view;

    public ElneTiaMainViewTask(int kind, ElneTiaMainViewCommon view) {
        this.kind = kind;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ElneTiaMainViewCommon.requestAccess(this.view);
                return;
            default:
                ElneTiaMainViewCommon.reload(this.view);
                return;
        }
    }
}
