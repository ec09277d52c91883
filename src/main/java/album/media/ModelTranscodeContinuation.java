/*
 * Suspension state for VideoMediaProcessor.compressMedia, keeping the model, listener, quality,
 * label and index between suspensions.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ModelTranscodeContinuation extends ContinuationImpl {
    public AlbumMediaModel model;
    public final VideoMediaProcessor owner;
    public Object listener;
    public Object result;
    public Object quality;
    public Object input;
    public int label;
    public int index;

    public ModelTranscodeContinuation(VideoMediaProcessor owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object input) {
        // The resume value is stored in input before the label is flagged.
        this.input = input;
        // flags the call as a resumption for the suspend state machine
        label |= Integer.MIN_VALUE;
        // Re-enters compressMedia with null and zero placeholders, so the resumed call depends on
        // the fields stored in this object.
        return this.owner.compressMedia(null, null, 0, null, this);
    }
}
