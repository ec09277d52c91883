/*
 * Continuation object for compressUri. It keeps the processor, the model, two further locals, the
 * result and the label across suspensions, and resumes by re-entering compressUri with itself.
 */
package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;

public final class ProcessMediaContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    // Locals of MediaProcessor.compressUri kept across suspension points
    public MediaProcessor savedProcessor;

    public AlbumMediaModel savedModel;

    public Object savedFirst;

    public Object savedSecond;

    public Object result;

    public int label;

    public final MediaProcessor processor;

    public ProcessMediaContinuation(MediaProcessor processor, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.processor = processor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set on label before re-entry. compressUri gets three null arguments, so
        // the saved fields here carry its state.
        this.label |= Integer.MIN_VALUE;
        return this.processor.compressUri(null, null, null, this);
    }
}
