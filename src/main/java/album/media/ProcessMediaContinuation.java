package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;

public final class ProcessMediaContinuation extends m6.c_2 {

    // Locals of MediaProcessor.compressUri kept across suspension points
    public MediaProcessor savedProcessor;

    public AlbumMediaModel savedModel;

    public Object savedFirst;

    public Object savedSecond;

    public Object result;

    public int label;

    public final MediaProcessor processor;

    public ProcessMediaContinuation(MediaProcessor processor, m6.c_2 completion) {
        super(completion);
        this.processor = processor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks a resumption, so compressUri continues from the saved state
        // in this frame.
        this.label |= Integer.MIN_VALUE;
        return this.processor.compressUri(null, null, null, this);
    }
}
