package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Reports progress 0.1 for the model, with the completion flag false.
 */
public final class MediaProcessStartProgress extends m6.i_2 implements t6.e_2 {

    public final ElneTiaMediaProcessListener listener;

    public final AlbumMediaModel model;

    public MediaProcessStartProgress(ElneTiaMediaProcessListener listener, AlbumMediaModel model, l6.e_2 completion) {
        super(2, completion);
        this.listener = listener;
        this.model = model;
    }

    @Override
    public final l6.e_2 create(Object value, l6.e_2 completion) {
        return new MediaProcessStartProgress(this.listener, this.model, completion);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completionArg) {
        kotlinx.coroutines.t_2 scope = (kotlinx.coroutines.t_2) scopeArg;
        l6.e_2 completion = (l6.e_2) completionArg;
        // Each call builds a new instance bound to the given completion and runs it at once, so no
        // state carries over between calls.
        return ((MediaProcessStartProgress) create(scope, completion)).invokeSuspend(lazy.A_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.e_2.I(result);
        ElneTiaMediaProcessListener listener = this.listener;
        // With no listener the block returns null rather than the value it returns after
        // notifying, and nothing is reported.
        if (listener != null) {
            listener.onMediaProcessing(this.model, 0.1f, false);
            return lazy.A_2.a;
        }
        return null;
    }
}
