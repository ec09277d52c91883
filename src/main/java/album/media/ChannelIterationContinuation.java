/*
 * Suspension state for MediaCompressor.sendToChannel, keeping the channel, an iterator, the resume
 * value and the resume label from one suspension to the next.
 */
package album.media;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelIterationContinuation extends ContinuationImpl {
    public kotlinx.coroutines.channels.Channel channel;
    public final MediaCompressor owner;
    public Iterator iterator;
    public Object result;
    public int label;

    public ChannelIterationContinuation(MediaCompressor mediaCompressor, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mediaCompressor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as a resumption for the suspend state machine
        this.label |= Integer.MIN_VALUE;
        // Re-enters sendToChannel with a null first argument, so the resumed call has to rely on
        // the state held in this object.
        return this.owner.sendToChannel(null, this);
    }
}
