package album.media;

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel;
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Reports progress 1.0 with the completion flag false. The values match MediaProcessFullProgress.
 */
public final class MediaProcessDoneProgress extends m6.i_2 implements t6.e_2 {

    public final ElneTiaMediaProcessListener listener;

    public final AlbumMediaModel model;

    public MediaProcessDoneProgress(ElneTiaMediaProcessListener listener, AlbumMediaModel model, l6.e_2 completion) {
        super(2, completion);
        this.listener = listener;
        this.model = model;
    }

    @Override
    public final l6.e_2 create(Object value, l6.e_2 completion) {
        return new MediaProcessDoneProgress(this.listener, this.model, completion);
    }

    @Override
    public final Object invoke(Object scopeArg, Object completionArg) {
        kotlinx.coroutines.t_2 scope = (kotlinx.coroutines.t_2) scopeArg;
        l6.e_2 completion = (l6.e_2) completionArg;
        // Each call builds a new instance bound to the given completion and runs it at once, so no
        // state carries over.
        return ((MediaProcessDoneProgress) create(scope, completion)).invokeSuspend(lazy.A_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.e_2.I(result);
        ElneTiaMediaProcessListener listener = this.listener;
        // With no listener the block returns null instead of the value returned after notifying.
        if (listener != null) {
            listener.onMediaProcessing(this.model, 1.0f, false);
            return lazy.A_2.a;
        }
        return null;
    }
}
