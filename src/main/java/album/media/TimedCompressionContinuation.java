/*
 * Suspension state for MediaProcessor.compressBitmap, keeping a start time, the listener, the
 * quality, three generic slots, the resume value and the label between suspensions.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;
import io.trtc.tuikit.albumpickercore.api.CompressQuality;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimedCompressionContinuation extends ContinuationImpl {
    public Object third;
    public Object result;
    public final MediaProcessor owner;
    public long startTime;
    public ElneTiaMediaProcessListener listener;
    public Object first;
    public CompressQuality quality;
    public Object second;
    public int label;

    public TimedCompressionContinuation(MediaProcessor owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flags the call as a resumption for the suspend state machine
        label |= Integer.MIN_VALUE;
        // Resumes compressBitmap with four null arguments, so the call has to read its inputs from
        // these fields rather than from its parameters.
        return owner.compressBitmap(null, null, null, null, this);
    }
}
