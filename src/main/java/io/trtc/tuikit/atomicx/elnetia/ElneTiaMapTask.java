package io.trtc.tuikit.atomicx.elnetia;

import java.util.LinkedHashMap;

/**
 * Runnable carrying a channel call's arguments for the handler. Kinds 0, 1 and 2 each pick one listener step,
 * and any other value publishes the results.
 */
public final class ElneTiaMapTask implements Runnable {
    public final int kind;
    public final ElneTiaHandler handler;
    /**
     * Stored by reference, not copied, so the callee sees the same map in its insertion order.
     */
    public final LinkedHashMap arguments;

    public ElneTiaMapTask(ElneTiaHandler handler, LinkedHashMap arguments, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.arguments = arguments;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                ElneTiaChannelListener.sendMediaProcessing(this.handler, this.arguments);
                return;
            case 1:
                ElneTiaChannelListener.sendMediaProcessed(this.handler, this.arguments);
                return;
            case 2:
                ElneTiaChannelListener.sendProgress(this.handler, this.arguments);
                return;
            default:
                ElneTiaChannelListener.sendComplete(this.handler, this.arguments);
                return;
        }
    }
}
