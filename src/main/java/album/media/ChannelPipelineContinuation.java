/*
 * Suspension state for MediaCompressor.processChannel, holding the model, channel iterator,
 * pipeline, listener, quality, label and index between suspensions.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;
import io.trtc.tuikit.albumpickercore.api.CompressQuality;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelPipelineContinuation extends ContinuationImpl {
    public AlbumMediaModel model;
    public final MediaCompressor owner;
    public kotlinx.coroutines.channels.ChannelIterator channel;
    public MediaCompressor pipeline;
    public ElneTiaMediaProcessListener listener;
    public Object result;
    public CompressQuality quality;
    public int label;
    public int index;

    public ChannelPipelineContinuation(MediaCompressor mediaCompressor, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mediaCompressor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume value is saved before the label is flagged. With label 3, the OR below gives
        // Integer.MIN_VALUE + 3, and 3 stays in the low bits.
        this.result = obj;
        // flags the call as a resumption for the suspend state machine
        this.label |= Integer.MIN_VALUE;
        // Every argument except this continuation is null or zero, so processChannel must take its
        // working values from these fields.
        return this.owner.processChannel(null, null, 0, null, this);
    }
}
