package io.trtc.tuikit.atomicx.elnetia;

/**
 * Runnable whose fixed kind picks the handler step it runs: 0 opens the picker, and any other value
 * completes the processing.
 */
public final class ElneTiaTask implements Runnable {
    public final int kind;
    public final ElneTiaHandler handler;

    public ElneTiaTask(ElneTiaHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ElneTiaHandler.openPicker(this.handler);
                return;
            default:
                ElneTiaChannelListener.completeProcessing(this.handler);
                return;
        }
    }
}
