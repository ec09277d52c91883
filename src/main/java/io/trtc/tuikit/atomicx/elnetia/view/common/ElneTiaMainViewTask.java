package io.trtc.tuikit.atomicx.elnetia.view.common;

/**
 * Runnable bound to one main view. Kind 0 runs its posted task, and any other value runs its
 * queued task.
 */
public final class ElneTiaMainViewTask implements Runnable {
    public final int kind;
    public final ElneTiaMainViewCommon view;

    public ElneTiaMainViewTask(int i, ElneTiaMainViewCommon elneTiaMainViewCommon) {
        this.kind = i;
        this.view = elneTiaMainViewCommon;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ElneTiaMainViewCommon.runPostedTask(this.view);
                return;
            default:
                ElneTiaMainViewCommon.runQueuedTask(this.view);
                return;
        }
    }
}
