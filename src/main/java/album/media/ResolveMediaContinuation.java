package album.media;

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType;

import java.io.Serializable;

public final class ResolveMediaContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    // Locals of ThumbnailLoader.fetchThumbnail kept across suspension points
    public ThumbnailLoader savedLoader;

    public Serializable savedSerializable;

    public Object savedFirst;

    public ElneTiaMediaType savedMediaType;

    public Object savedSecond;

    public Object result;

    public int label;

    public final ThumbnailLoader loader;

    public ResolveMediaContinuation(ThumbnailLoader loader, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.loader = loader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this call as a resumption, so fetchThumbnail reuses this
        // frame and its saved fields instead of starting fresh.
        this.label |= Integer.MIN_VALUE;
        return this.loader.fetchThumbnail(null, null, null, null, this);
    }
}
