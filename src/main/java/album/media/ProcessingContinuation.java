package album.media;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for MediaLoader.loadMedia between suspensions. The label field holds the
 * resume point.
 */
public final class ProcessingContinuation extends ContinuationImpl {
    public final MediaLoader owner;
    public Object result;
    public int label;

    public ProcessingContinuation(MediaLoader mediaLoader, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mediaLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as a resumption for the suspend state machine
        this.label |= Integer.MIN_VALUE;
        // The false arguments are placeholders. On resumption the state comes from this object.
        return this.owner.loadMedia(false, false, this);
    }
}
