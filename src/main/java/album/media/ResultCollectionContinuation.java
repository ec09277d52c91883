/*
 * Suspension state for MediaCompressor.compressMedia, keeping a results list, current and pending
 * values, the listener, the label and an index across suspensions.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultCollectionContinuation extends ContinuationImpl {
    public Object current;
    public Object pending;
    public final MediaCompressor owner;
    public ArrayList results;
    public Object result;
    public ElneTiaMediaProcessListener listener;
    public int label;
    public int index;

    public ResultCollectionContinuation(MediaCompressor mediaCompressor, Continuation continuation) {
        super(continuation);
        this.owner = mediaCompressor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as a resumption for the suspend state machine
        this.label |= Integer.MIN_VALUE;
        // Stores the resume value, flags the label and calls compressMedia again with null and
        // zero arguments, which leaves the real state in these fields.
        return this.owner.compressMedia(null, null, 0, null, this);
    }
}
