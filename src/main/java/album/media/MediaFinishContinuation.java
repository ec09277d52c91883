/*
 * Continuation object that carries copyToLocal's saved model, result and label across a
 * suspension, then resumes by calling copyToLocal again with itself.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;

public final class MediaFinishContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    // Locals of MediaProcessor.copyToLocal kept across suspension points
    public AlbumMediaModel savedModel;

    public Object result;

    public int label;

    public final MediaProcessor processor;

    public MediaFinishContinuation(MediaProcessor processor, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.processor = processor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set on label before re-entry. copyToLocal gets null arguments, so its
        // state comes from this object.
        this.label |= Integer.MIN_VALUE;
        return this.processor.copyToLocal(null, null, this);
    }
}
